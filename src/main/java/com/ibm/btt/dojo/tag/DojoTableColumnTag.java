package com.ibm.btt.dojo.tag;

/**
 * The column tag of a Dojo table (see ColumnTag); only these columns count in the levels of a
 * multi-row header.
 */
public class DojoTableColumnTag extends ColumnTag {
}
