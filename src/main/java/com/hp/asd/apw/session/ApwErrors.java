package com.hp.asd.apw.session;

/**
 * Error numbers of APW. Each errno has its text under ERROR_&lt;errno&gt;_TXT in the message
 * catalog. The client implements this interface.
 */
public interface ApwErrors {

    int ERR_NO_FILE = 3;
    int ERR_CANNOT_READ = 4;
    int ERR_CANNOT_WRITE = 5;
    int ERR_NOT_A_MAP = 6;
    int ERR_OTHER_HARDWARE = 8;
    int ERR_UNKNOWN_PLATFORM = 9;
    int ERR_INTERNAL = 100;
}
