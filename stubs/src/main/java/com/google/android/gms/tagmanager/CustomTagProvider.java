// Stand-in for Google Tag Manager's custom-tag hook (play-services-tagmanager, not resolvable
// here): the container instantiates the app's class by name and hands it the tag's parameters.
package com.google.android.gms.tagmanager;

import java.util.Map;

public interface CustomTagProvider {
    void execute(Map<String, Object> parameters);
}
