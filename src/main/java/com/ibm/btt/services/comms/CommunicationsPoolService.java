package com.ibm.btt.services.comms;

import com.ibm.btt.base.Tag;

/**
 * This class is the interface for a Communications Pool.
 * The CommunicationsPool is capable of supporting any class that implements the
 * CommonCommunicationsService interface.
 *
 *
 */
public interface CommunicationsPoolService {
  /**
   * True when every pooled service reports offline, including when the pool is empty.
   */
  boolean areAllServicesOffline();
  void closeAll();
  int getCleanupTime();
  boolean getIdenticalElements();
  int getMaxPoolSize();
  int getSize();
  int getSpare();
  Tag getTag();
  long getTimeBetweenRetries();
  void insertService(CommonCommunicationsService aService);
  void openAll();
  void terminate();
  /**
   * Returns null when no service could be obtained; each service obtained should go back through
   * releasePoolService.
   */
  CommonCommunicationsService getPoolService();
  /**
   * Marks the service free and wakes one caller waiting for a service.
   */
  void releasePoolService(CommonCommunicationsService aService);
  void removeService(CommonCommunicationsService aService);
  void setCleanupTime(int aTime);
  void setIdenticalElements(boolean aBoolean);
  void setMaxPoolSize(int aMaxPoolSize);
  void setSize(int aSize);
  void setSpare(int aSpare);
  void setTag(Tag aTag);
  /**
   * The value is in milliseconds.
   */
  void setTimeBetweenRetries(int aTime);

}
