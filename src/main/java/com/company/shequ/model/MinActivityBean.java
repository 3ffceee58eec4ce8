package com.company.shequ.model;

/**
 * Activity the user takes part in.
 */
public class MinActivityBean extends HomeActiveModel {

}
