/*
 * Keeps a task's class, type number, parameter object and extra message until the task is actually
 * needed, then getTask creates the ScrapTask by reflection and passes the stored values to it
 * through setTaskInfo. The created instance is cached in taskInstance, so every later call returns
 * the same object.
 */
package com.valreza.mainlib.Scrap;

import org.json.JSONObject;

public class DeferredScrapTask {
    protected int taskType;
    protected Class taskClass;
    protected Object params;
    protected ScrapTask taskInstance;
    protected String extraMessage;

    public DeferredScrapTask(Class cls, int i, Object obj, String str) {
        this.taskType = i;
        this.taskClass = cls;
        this.params = obj;
        this.extraMessage = str;
    }

    /**
     * If newInstance throws, the exception is printed, null is returned and the field stays null,
     * so a later call tries again. Params is cast to JSONObject, so a null params passes through
     * unchanged.
     */
    ScrapTask getTask() {
        if (this.taskInstance == null) {
            try {
                Class cls = this.taskClass;
                if (cls != null) {
                    ScrapTask scrapTask = (ScrapTask) cls.newInstance();
                    // The instance is cached before setTaskInfo runs, so if that call throws,
                    // later calls return the cached task without its info.
                    this.taskInstance = scrapTask;
                    scrapTask.setTaskInfo(this.taskType, this.extraMessage, (JSONObject) this.params);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.taskInstance;
    }

    int getType() {
        return this.taskType;
    }

    Class getTaskClass() {
        return this.taskClass;
    }

    Object getParams() {
        return this.params;
    }

    // XOR-decodes an obfuscated string, alternating two keys from the end
    public static String decodeText(Object obj) {
        String str = (String) obj;
        int length = str.length();
        char[] cArr = new char[length];
        // Walks from the last character backwards in pairs: for length 5, indexes 4, 2 and 0 use
        // key 29, and indexes 3 and 1 use key 117.
        for (int i = length - 1; i >= 0; i -= 2) {
            cArr[i] = (char) (str.charAt(i) ^ 29);
            int i2 = i - 1;
            if (i2 >= 0) {
                cArr[i2] = (char) (str.charAt(i2) ^ 117);
            } else {
                // Reached only when the length is odd and index 0 was the last one handled.
                return new String(cArr);
            }
        }
        return new String(cArr);
    }
}
