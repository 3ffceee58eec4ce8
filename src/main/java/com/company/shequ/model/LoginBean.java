package com.company.shequ.model;

import com.company.shequ.global.ResultJson;

/**
 * Answer of the log-in request; data is the logged-in user.
 */
public class LoginBean extends ResultJson<UserExtend> {

}
