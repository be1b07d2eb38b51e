package com.hp.asd.apw.client;

import javax.swing.JPanel;

/**
 *   Defines a common interface for wizard panels.
 */
public abstract class WizardPanel extends JPanel {

/**
 * Each panel decides how it shows busy state and reloads its content.
 */
public abstract void setBusy(boolean flag);

public abstract void refresh();

}
