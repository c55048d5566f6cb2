package com.ibm.btt.cs.ajax;

import com.ibm.btt.base.BTTServerOperation;

/**
 * Base class of the operations that serve the pages of a paged table to the
 * Ajax channel: the operation puts the page into the keyed collection
 * "pageReply" of its context, and AjaxHtmlPresentationHandler replies with
 * that collection alone, as JSON.
 */
public abstract class AbstractPaginationOp extends BTTServerOperation {
}
