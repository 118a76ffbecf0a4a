/*
 * Runs as a task that rebuilds the owner's keywordMap from res/menu_tag.dat. It replaces two
 * character sequences, the second with CRLF, then splits the text into lines and each line on
 * commas. For each line with three or more fields, it maps the first field to the rest of the
 * line.
 */
package com.valreza.corelib.shared;

import com.valreza.corelib.net.XmlTreeWalker;
import com.valreza.corelib.net.session.NetSocketGlb;
import com.valreza.corelib.util.FileIOUtil;
import com.valreza.corelib.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

class MenuTagLoader implements Runnable {
    final MenuManager owner;

    MenuTagLoader(final MenuManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The map is replaced before the file is read, so a missing or empty file leaves the owner
        // with an empty map rather than stale entries.
        owner.keywordMap = new HashMap<String, String>();

        final String fileName = "res/" + "menu_tag.dat";
        final String data = FileIOUtil.getInstance(owner.context).readFile(fileName, "");
        if (Util.isEmptyString(data))
            return;

        final String data_Normalized = data.replace(NetSocketGlb.IIiIIiiIIII(""), XmlTreeWalker.IIiIIiiIIII(""));
        final String data_Final = data_Normalized.replace(NetSocketGlb.IIiIIiiIIII(""), "\r\n");

        final ArrayList<String> codeList = Util.split(data_Final, "\r\n");
        for (final String oneLine : codeList) {
            final ArrayList<String> aLabel = Util.split(oneLine, ",");
            // Lines with fewer than three fields, or a null split result, are skipped.
            if (aLabel == null || aLabel.size() <= 2)
                continue;

            final String key = aLabel.get(0);
            final String value = aLabel.get(1);

            // String.replace removes every occurrence of the text formatted from key and value,
            // not only the one at the start of the line.
            final String status = oneLine.replace(String.format(XmlTreeWalker.IIiIIiiIIII(""), key, value), "");
            // A later line with the same key overwrites the earlier entry.
            owner.keywordMap.put(key, status);
        }
    }
}
