package com.company.shequ.model;

/**
 * Circle introduction block that already exists on the server (sent with its id).
 */
public class UpdateCircleBean extends CircleBean {

}
