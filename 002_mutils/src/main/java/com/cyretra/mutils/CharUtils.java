package com.cyretra.mutils;

/** Helpful char utilities. */
public final class CharUtils {

    /**
     * Toggle the case of a character.
     *
     * @param c      the character
     * @return       upper case for a lower case character, lower case for an upper case one, otherwise c
     */
    public static char toggleCase(char c) {
        if (Character.isUpperCase(c)) {
            return Character.toLowerCase(c);
        }
        if (Character.isLowerCase(c)) {
            return Character.toUpperCase(c);
        }
        return c;
    }

    /** private constructor to inhibit instantiation */
    private CharUtils() {
        //-- This class must not have instances.
    }
}
