// Stand-in for the Alibaba speech SDK (com.alibaba.idst.nui): its constants.
package com.alibaba.idst.nui;

public class Constants {

    public enum LogLevel {
        LOG_LEVEL_VERBOSE
    }
}
