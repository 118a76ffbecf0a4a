package com.ixlevia.main;

/** The message dialog holder under the name Column uses: {@link MessageDialogHelper#release}. */
public class EmailDialog extends MessageDialogHelper {
}
