/*
 * valid returns "" when the object passes for opt, otherwise a message.
 */
package com.mivivik.validator;

/*
 * validator interface
 */
public interface Validator {
	public abstract String valid(Object o,int opt);
}
