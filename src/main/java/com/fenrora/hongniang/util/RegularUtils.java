package com.fenrora.hongniang.util;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RegularUtils {

    /**
     * Removes every whitespace character, so "a b\nc" becomes "abc".
     */
    public static String getNoSpaceStr(String str) {
        if (str == null) {
            return "";
        }
        return str.replaceAll("\\s", "");
    }

    /**
     * True when the regular expression matches somewhere in the content. An invalid expression
     * matches nothing.
     */
    public static boolean isCorrectResult(String regex, String content) {
        if (regex == null || content == null) {
            return false;
        }
        try {
            return Pattern.compile(regex).matcher(content).find();
        } catch (PatternSyntaxException e) {
            return false;
        }
    }
}
