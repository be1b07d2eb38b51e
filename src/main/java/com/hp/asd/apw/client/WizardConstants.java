/*
 * Shared wizard constants. They give the string keys that name each view and the login dialog, the
 * program icon path, and integer task codes 0 to 3, with TASK_NINIT set to -1, outside that range.
 */
package com.hp.asd.apw.client;

public interface WizardConstants {

// View Types

public static final String CURRENT_MAP_VIEW = "CURRENT_MAP_VIEW_TXT";
public static final String TASK_SELECTION_VIEW = "TASK_SELECTION_VIEW_TXT";
public static final String SEARCH_VIEW = "SEARCH_VIEW_TXT";
public static final String RESULTS_VIEW = "RESULTS_VIEW_TXT";
public static final String EDIT_MAP_VIEW = "EDIT_MAP_VIEW_TXT";
public static final String CONFIRM_MAP_VIEW = "CONFIRM_MAP_VIEW_TXT";
public static final String LOGIN_DIALOG = "LOGIN_DIALOG";
public static final String PROGRAM_ICON = "images/apw.gif";

public static final int TASK_NINIT        = -1;
public static final int TASK_MODIFY_CURRENT = 0;
public static final int TASK_EDIT_FILE    = 1;
public static final int TASK_CREATE_NEW   = 2;
public static final int TASK_ONLY_FILE    = 3;
}
