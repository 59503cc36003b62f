package com.alvabex.fantasyracing.activities.utils;

import org.apache.commons.text.StringEscapeUtils;

public class UserInputValidator {

    /**
     * Trims, escapes HTML, then doubles backslashes. For example, " a\b<" gives "a\\b&lt;". Throws
     * on null.
     */
    public static String escapeUserInput(String userInput) {
        return StringEscapeUtils.escapeHtml4(userInput.trim()).replace("\\", "\\\\");
    }

    /**
     * Undoes escapeUserInput in reverse order. Spaces removed by the trim are not restored.
     */
    public static String decodeEscapedUserInput(String escapedUserInput) {
        return StringEscapeUtils.unescapeHtml4(escapedUserInput.replace("\\\\", "\\"));
    }

}
