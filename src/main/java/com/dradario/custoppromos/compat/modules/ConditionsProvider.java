package com.dradario.custoppromos.compat.modules;

/**
 * The segments that the config's conditions put this user in; the pipe only passes it on.
 */
public interface ConditionsProvider {
}
