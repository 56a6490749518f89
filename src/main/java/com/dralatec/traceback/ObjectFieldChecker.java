/*
 * Decides whether a found object field is the one being searched for.
 */
package com.dralatec.traceback;

public interface ObjectFieldChecker {

    boolean check(ObjectField objectField);
}
