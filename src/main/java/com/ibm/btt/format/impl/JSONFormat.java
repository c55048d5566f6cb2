package com.ibm.btt.format.impl;

/**
 * Root of a JSON format definition. FormatInitializer registers its tag names
 * with the JSONTagProcessor, which decorates every element below it with a
 * JSONDecorator and a JSONCommaDelimiter.
 */
public class JSONFormat extends FormatDefine {
}
