package com.company.shequ.model;

/**
 * Group row of the neighbourhood group lists.
 */
public class CommunityBean extends CommGroupInfo {

}
