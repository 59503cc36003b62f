/*
 * Checks that escapeUserInput trims the leading space, doubles the backslash and turns < into
 * &lt;, and that decoding restores the original text.
 */
package com.alvabex.fantasyracing.activities.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UserInputValidatorTest {

    @Test
    public void unNomSaisiEstEchappeEtRedevientLisible() {
        String echappe = UserInputValidator.escapeUserInput(" a\\b<");
        assertEquals("a\\\\b&lt;", echappe);
        assertEquals("a\\b<", UserInputValidator.decodeEscapedUserInput(echappe));
    }
}
