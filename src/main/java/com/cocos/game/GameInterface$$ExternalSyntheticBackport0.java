/*
 * Declares an empty final class with no members or behaviour.
 */
package com.cocos.game;

public final class GameInterface$$ExternalSyntheticBackport0 {}
