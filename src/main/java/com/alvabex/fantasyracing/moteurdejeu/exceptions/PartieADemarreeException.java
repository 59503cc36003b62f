/*
 * Checked exception type declaring no fields, constructors or methods.
 */
package com.alvabex.fantasyracing.moteurdejeu.exceptions;

public final class PartieADemarreeException extends Exception{

}
