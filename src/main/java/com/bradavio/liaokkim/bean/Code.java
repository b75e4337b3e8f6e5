/*
 * Empty type with no fields or methods.
 */
package com.bradavio.liaokkim.bean;

public class Code {
}
