package com.tapsdk.tapad.group;

/**
 * Stand-in for the ad SDK's privacy controller; nothing is overridden, so defaults apply.
 */
public abstract class DirichletAdCustomController {
}
