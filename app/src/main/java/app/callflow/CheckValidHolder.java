/*
 * Holds one CheckValidUtil created when the class loads and returns that same shared instance to
 * every caller of getValidator.
 */
package app.callflow;

import com.pririra.util.CheckValidUtil;

public class CheckValidHolder {
    private static final CheckValidUtil validator = new CheckValidUtil();

    private CheckValidHolder()
    {
    }

    public static CheckValidUtil getValidator() {
        return validator;
    }
}
