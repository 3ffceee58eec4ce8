package com.company.shequ.model.paramter;

import com.company.shequ.model.InfomationPush;
import java.util.List;

/**
 * Request body of a new information item with its files.
 */
public class InformationSaveParam {

    private InfomationPush infomationPush;
    private List<String> filePaths;

    public void setInfomationPush(InfomationPush infomationPush) {
        this.infomationPush = infomationPush;
    }

    public void setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
    }
}
