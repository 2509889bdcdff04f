/*
 * Abstract category key type that extends Key and adds no members.
 */
package com.melnofen.event.entity;

public abstract class CategoryKey extends Key {
}
