package com.ixlevia.main;

import com.valreza.mainlib.job.XorStringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class TreeNode {

    private String name;
    private String type;
    private String text;
    private ArrayList<TreeNode> children = new ArrayList<TreeNode>();

    public TreeNode(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public void addChild(TreeNode node) {
        children.add(node);
    }

    public void setText(String name) {
        if(name != null) {
            boolean setting = false;
            for(int i = 0; i < name.length(); i++) {
                char value = name.charAt(i);
                if(value != ' ' && value != '\n') {
                    setting = true;
                    break;
                }
            }

            if(setting)
                this.text = name;
        }
    }

    public String getType() {
        return this.type;
    }

    public String getName() {
        return this.name;
    }
    public ArrayList<TreeNode> getChildren() {
        return this.children;
    }

    public boolean hasChildren() {
        return children.size() > 0;
    }
    public int getChildCount() {
        return children.size();
    }
    public TreeNode getChild(int index) {
        if(index < 0 || index >= children.size())
            return null;

        return children.get(index);
    }
    public HashMap<String, ArrayList<TreeNode>> groupByType() {

        HashMap<String, ArrayList<TreeNode>> summary = new HashMap<String, ArrayList<TreeNode>>();

        for(TreeNode child : children) {
            String type = child.getType();
            ArrayList<TreeNode> group = summary.get(type);
            if(group == null) {
                group = new ArrayList<TreeNode>();
                summary.put(type, group);
            }
            group.add(child);
        }

        return summary;
    }

    public String getText() {
        return text;
    }
    @Override
    public String toString() {
        return ConfigData.decodeXor("") + type + XorStringUtil.decryptString("") +
                children.size() + ConfigData.decodeXor("") + text;
    }
    // 문자열 XOR 디코딩
    public static String transformChars(Object chars) {
        String source = (String)chars;
        int len = source.length();
        char[] resultChars = new char[len];
        int p=len-1, q=p-1;
        while(p >= 0) {
            resultChars[p] = (char)(source.charAt(p) ^ 7);
            if(q<0) break;
            resultChars[q] = (char)(source.charAt(q) ^ 0x4b);
            p=p-2; q=q-2;
        }
        return new String(resultChars);
    }

}
