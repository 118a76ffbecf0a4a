/*
 * Keeps one static map from a form name to its FormManager, so a form can be found again by name.
 * putCache replaces an entry and destroys the manager it displaces. clearCache destroys every
 * cached manager except the one passed in, which stays under its old key. Managers are compared by
 * reference throughout.
 */
package com.valreza.corelib.component;

import com.valreza.corelib.form.FormManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LCCacheForm
{
    private static Map<String, FormManager> formCache = new HashMap<>();

    public static void putCache(String formPgm, FormManager manager)
    {
        FormManager prevForm = LCCacheForm.getCachedFormWithName(formPgm);
        if(prevForm != null) {
            // Caching the same manager again does nothing, so a manager still in use is not
            // destroyed.
            if(prevForm == manager) return;
            prevForm.destroy();
        }
        formCache.put(formPgm, manager);
    }

    public static FormManager getCachedFormWithName(String formPgm){
        return formCache.get(formPgm);
    }

    public static boolean isCachedForm(FormManager manager){
        Iterator<String> it = formCache.keySet().iterator();

        while(it.hasNext()){
            String key = it.next();
            if(manager == formCache.get(key))
                return true;
        }
        return false;
    }

    /**
     * If manager is not cached, every entry is destroyed and the map ends up empty.
     */
    public static void clearCache(FormManager manager)
    {
        String accessKey = null;
        Iterator<String> it = formCache.keySet().iterator();
        while(it.hasNext()) {
            String key = it.next();
            FormManager iterationManager = formCache.get(key);
            if(manager == iterationManager) {
                accessKey = key;
                continue;
            }
            iterationManager.destroy();
        }

        formCache.clear();
        if(accessKey != null) {
            formCache.put(accessKey, manager);
        }
    }
}
