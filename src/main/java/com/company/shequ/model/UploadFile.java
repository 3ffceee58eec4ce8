package com.company.shequ.model;

import java.io.Serializable;

/**
 * File attached to an information item; the app reads only the item's fileUrls.
 */
public class UploadFile implements Serializable {

}
