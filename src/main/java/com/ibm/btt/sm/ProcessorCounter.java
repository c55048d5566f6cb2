package com.ibm.btt.sm;

import com.ibm.btt.base.Semaphore;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ProcessorCounter implements Serializable
{

  /**
   * Serial version UID constant
   */
  private static final long serialVersionUID = -5581127281572078440L;

  public static final String COPYRIGHT =
    "Sample Vendor(R) Multichannel Bank Transformation Toolkit "
      + "Source Materials Copyright(C) 2011 - 2017 Sample Vendor Co. "
      + "- All Rights Reserved Highly Confidential Material - All Rights Reserved "
      + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK "
      + "OF SAMPLE VENDOR CO. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS "
      + "WORK MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION "
      + "OF SAMPLE VENDOR CO. 555-0100 ";

  /**
   * These are plain mutable statics; the lock logic compares against their current values.
   */
  public static int NONE = -1;
  public static int HTML = 0;
  public static int AJAX = 1;

  private String processorId;

  /**
   * variable used for synchronization between the pipes
   */
  private int chnLockOwner = NONE;

  private List<Semaphore> lockers = Collections.synchronizedList(new LinkedList<Semaphore>());

  /**
   * list of AjaxReqData object to store the data of requests from browser
   */
  private List<AjaxRequestData> ajaxReqs =
    Collections.synchronizedList(new LinkedList<AjaxRequestData>());

  /**
   * @return ID of this ProcessorCounter
   */
  public final String getId() {
    return processorId;
  }

  /**
   * set ID as the param
   *
   * @param id
   *          the ID to set
   */
  public final void setId(String id) {
    processorId = id;
  }

  /**
   * @return count of outstanding calls
   */
  public final int getCount() {
    return ajaxReqs.size();
  }

  /**
   * @return new Semaphore object added in to lockers
   */
  public final Semaphore getChannelLocker() {
    Semaphore sem = new Semaphore();
    lockers.add(sem);
    return sem;
  }

  /**
   * @return ID of chnLockOwner
   */
  public final int getChannelLockOwner() {
    return chnLockOwner;
  }

  /**
   * get the lock to update the channel related information if the lock owner is
   * unknown, set the owner as the same of the param otherwise, return the lock
   * status
   *
   * @param channel
   *          ID of the pipe wants to get the chanellock
   * @return true if the given channel owns the lock
   */
  public final boolean getChannelLock(int channel)
  {
    // The check-then-set runs under the same lock as releaseChannelLock, so only one channel
    // can take a free lock.
    synchronized (lockers) {
      if (chnLockOwner == NONE) {
        chnLockOwner = channel;
      } else if (channel != chnLockOwner) {
        return false;
      }

      return true;
    }
  }

  /**
   * if the lock owner is same as the param, then set it to next lock owner
   * wakeup all lockers (threads waitting for the lock) param pipe: ID of the
   * pipe want to releast the channel lock
   */
  public void releaseChannelLock(int pipe)
  {
    // Locking the synchronized list makes the owner change, the signalling and the clear happen as
    // one step against getChannelLocker adding a waiter.
    synchronized (lockers) {
      if (chnLockOwner == pipe) {
        if (lockers.size() > 0) {
          // When someone is still waiting, ownership passes to the other channel: AJAX releasing
          // hands it to HTML and any other owner hands it to AJAX.
          chnLockOwner =
            (chnLockOwner == AJAX) ? HTML : AJAX;
        } else {
          chnLockOwner = NONE;
        }

        Semaphore sem;
        // Every waiter is woken, not just one; each must call getChannelLock again to learn
        // whether it now owns the lock.
        for (Iterator<Semaphore> iter = lockers.iterator(); iter.hasNext();) {
          sem = iter.next();
          sem.signalOn();
        }
        // clear all entries in the lock list when each of the lockers
        // are signaled on
        lockers.clear();
      }
    }
  }

  /**
   * @param operationId
   *          of the AjaxRequestData which need to get
   * @return AjaxRequestData by input operationid
   */
  public AjaxRequestData getReqData(String operationId)
  {
    AjaxRequestData reqData;
    synchronized (ajaxReqs) {
      for (Iterator<AjaxRequestData> iter = ajaxReqs.iterator(); iter.hasNext();) {
        reqData = iter.next();
        // operationId must not be null; returns the first match, or null when none matches.
        if (operationId.equals(reqData.getOperationId())) {
          return reqData;
        }
      }
    }

    return null;
  }

  /**
   * add a new AJaxReqData which sent by browser and need to process
   *
   * @param reqData
   *          of AjaxRequestData to add
   */
  public final void addReqData(AjaxRequestData reqData) {
    ajaxReqs.add(reqData);
  }

  /**
   * remove a AjaxReqData from outstanding_calls
   *
   * @param operationId
   *          of the AJaxReqData which need to remove
   */
  public final void removeReqData(String operationId) {
    // A null from getReqData makes this a no-op unless the list holds a null entry.
    ajaxReqs.remove(getReqData(operationId));
  }

  public final void removeAllReqData() {
    ajaxReqs.clear();
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append(" pid = " + getId());
    sb.append(", owner = " + chnLockOwner);
    sb.append(", {count=").append(getCount()).append("},{Ops : ");

    // Separate size and get calls are not atomic as a pair, so a concurrent removal can throw
    // IndexOutOfBoundsException here.
    for (int i = 0; i < ajaxReqs.size(); i++) {
      sb.append(ajaxReqs.get(i).getOperationId()).append(", ");
    }
    sb.append("}");

    return sb.toString();
  }
}
