package com.ibm.btt.base;

import com.ibm.btt.base.types.DSEType;
import com.ibm.btt.base.types.DSETypeExternalizer;
import com.ibm.btt.cha.ejb.CHAInstanceLocal;
import com.ibm.btt.cha.ejb.CHAInstanceLocalHome;
import com.ibm.btt.cha.ejb.CHAInstanceMemoryFactory;
import com.ibm.btt.cha.ejb.CHASession;
import com.ibm.btt.cha.ejb.CHASessionHome;
import com.ibm.btt.cha.ejb.CHASessionLocal;
import com.ibm.btt.cha.ejb.CHASessionLocalHome;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Enumeration;

import javax.ejb.CreateException;
import javax.ejb.FinderException;

/**
 * CHAHelper: a helper class for the CHA to simplify BTT CHA usage. It is to
 * isolate the EJB related APIs.
 */
public class CHAHelper {

  /**
   * Copyright
   */
  private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp Restricted Materials of Example Corp 5724-H82 (C) Copyright Example Corp. 2004, 2007 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp "; 

  private static final String FALSE = "0"; //$NON-NLS-1$

  /**
   * To update (load) the typed data into the client side from the config file
   * on the CHA server side
   */
  private static Object updateSem = new Object();

  /**
   * Gets the DSE type data factory (provides access to the types configuration).
   * 
   * @return the reference to the DSE type data factory
   * 
   * @exception DSEException
   */
  static public CHASession getCHASession() throws DSEException {
    return getTypeDataDefinition();
  }

  static public CHASessionLocal getCHASessionLocal() throws DSEException {
    return getTypeDataDefinitionLocal();
  }

  static public CHAInstanceLocal getCHAInstanceLocal(String key)
      throws DSEException {
    String jndiName = CHAMetaData.getSetting("cha-server.CHAInstanceLocalHome"); //$NON-NLS-1$
    if (jndiName == null) {
      String message = "cha-server.CHAInstanceLocalHome" //$NON-NLS-1$
          + "is not defined in BTT external configuration file such as dse.ini."; //$NON-NLS-1$ 
      if (Trace.doTrace("#CHA", Trace.High, Trace.Error)) {
        Trace.trace("#CHA", Trace.High, Trace.Error, Settings.getTID(), message);
      }
      throw new DSEInvalidRequestException(DSEException.critical,
          "", message);
    }

    try {
      // The type merge from the local session runs only on the client side and only on the first
      // visit; getTypeDataDefinitionLocal clears the first-visit flag before merging, so this
      // branch runs at most once until the flag is reset.
      if ((!CHAMetaData.isCHAFacadeCalledInCHAServerSide())
          && CHAEJBHomeLocalFactory.isVistFirstTime()) {
        getTypeDataDefinitionLocal();
      }
      CHAInstanceLocalHome cHAInstanceLocalHome = (CHAInstanceLocalHome) CHAEJBHomeLocalFactory
          .getInstance().lookup(jndiName, CHAInstanceLocalHome.class);
      return cHAInstanceLocalHome.findByPrimaryKey(key);
    }
    catch (FinderException e) {
      String message = "Failed to execute getCHAInstanceLocal(): " + e.getMessage(); //$NON-NLS-1$ 
      if (Trace.doTrace("#CHA", Trace.High, Trace.Error)) {
        Trace.trace("#CHA", Trace.High, Trace.Error, Settings.getTID(), message);
      }
      throw new DSEInvalidRequestException(DSEException.critical,
          "", message, e);
    }
  }

  static public CHAInstanceLocalHome getCHAInstanceLocalHome()
      throws DSEInvalidRequestException {
    String jndiName = CHAMetaData.getSetting("cha-server.CHAInstanceLocalHome"); //$NON-NLS-1$
    if (jndiName == null) {
      String message = "cha-server.CHAInstanceLocalHome" //$NON-NLS-1$
          + "is not defined in BTT external configuration file such as dse.ini."; //$NON-NLS-1$ 
      if (Trace.doTrace("#CHA", Trace.High, Trace.Error)) {
        Trace.trace("#CHA", Trace.High, Trace.Error, Settings.getTID(), message);
      }
      throw new DSEInvalidRequestException(DSEException.critical,
          "", message);
    }

    try {
      return (CHAInstanceLocalHome) CHAEJBHomeLocalFactory.getInstance()
          .lookup(jndiName, CHAInstanceLocalHome.class);
    }
    catch (DSEException e) {
      String message = "Failed to look up CHAInstanceLocalHome : " + e.getMessage(); //$NON-NLS-1$ 
      if (Trace.doTrace("#CHA", Trace.High, Trace.Error)) {
        Trace.trace("#CHA", Trace.High, Trace.Error, Settings.getTID(), message);
      }
      throw new DSEInvalidRequestException(DSEException.critical,
          "", message, e);
    }
  }

  static public boolean loadMetaDataStart() {
    /**
     * It has to be set before calling new CHAMetaData()
     */
    try {
      // The server-side flag is set before CHAMetaData is created so that the loading it triggers
      // sees the server-side mode.
      CHAMetaData.setCHAFacadeCalledInCHAServerSide(true);
      new CHAMetaData();
      // Local start mode has no shared server to load metadata for, so startup reports false and
      // does nothing more.
      if ("Local".equalsIgnoreCase(CHAMetaData.getCHAStartMode())) { //$NON-NLS-1$
        System.out
            .println("LoadMetaDataStartupBean cannot work with local mode ..."); //$NON-NLS-1$
        return false;
      }
      return true;
    }
    catch (Exception e) {
      String message = "Failed to load external files: " + e.getMessage(); //$NON-NLS-1$
      if (Trace.doTrace("#CHA", Trace.High, Trace.Error)) {
        Trace.trace("#CHA", Trace.High, Trace.Error, Settings.getTID(), message);
      }
      System.out
          .println("Fatal error: loading external files failed.\n" + e); //$NON-NLS-1$
      return false;
    }
  }

  /**
   * Gets the DSE type data factory (provides access to the types configuration).
   * 
   * @return the reference to the DSE type data factory
   * 
   * @exception DSEException
   */
  static private CHASession getTypeDataDefinition() throws DSEException {
    String jndiName = CHAMetaData.getSetting("cha-server.CHASessionHome"); //$NON-NLS-1$
    if (jndiName == null) {
      String message = "cha-server.CHASessionHome" //$NON-NLS-1$
          + "is not defined in BTT external configuration file such as dse.ini."; //$NON-NLS-1$ 
      if (Trace.doTrace("#CHA", Trace.High, Trace.Error)) {
        Trace.trace("#CHA", Trace.High, Trace.Error, Settings.getTID(), message);
      }
      throw new DSEInvalidRequestException(DSEException.critical,
          "", message);
    }

    try {

      // Remote homes come from CHAEJBHomeFactory and local ones from CHAEJBHomeLocalFactory; each
      // factory keeps its own first-visit flag.
      CHASessionHome cHASessionHome = (CHASessionHome) CHAEJBHomeFactory
          .getInstance().lookup(jndiName, CHASessionHome.class);
      CHASession chaSession = cHASessionHome.create();

      // On the CHA server side the settings are already loaded, so only a client pulls and merges
      // type data, and only on its first visit.
      if ((!CHAMetaData.isCHAFacadeCalledInCHAServerSide())
          && CHAEJBHomeFactory.isVisitFirstTime()) {
        // The flag is cleared before merging, so the merge is not retried on a later call even if
        // this one throws.
        CHAEJBHomeFactory.setVisitFirstTime(false);
        getNewTypeDataDefinition(chaSession);
      }

      return chaSession;
    }
    catch (RemoteException e) {
      String message = "Failed to execute getCHASession(): " + e.getMessage(); //$NON-NLS-1$
      if (Trace.doTrace("#CHA", Trace.High, Trace.Error)) {
        Trace.trace("#CHA", Trace.High, Trace.Error, Settings.getTID(), message);
      }
      throw new DSEInvalidRequestException(DSEException.critical,
          "", message, e);
    }
    catch (CreateException ce) {
      String message = "Failed to execute getCHASession(): " + ce.getMessage(); //$NON-NLS-1$
      if (Trace.doTrace("#CHA", Trace.High, Trace.Error)) {
        Trace.trace("#CHA", Trace.High, Trace.Error, Settings.getTID(), message);
      }
      throw new DSEInvalidRequestException(DSEException.critical,
          "", message, ce);
    }
  }

  /**
   * Get the new parts of type data definition from CHA server and merged into
   * the local. Only done the first time.
   * 
   * @param chaSession
   * @throws DSEException
   */
  static private void getNewTypeDataDefinition(CHASession chaSession)
      throws DSEException {
    try {
      mergeTypes(chaSession.getTypeTags(), (KeyedCollection) chaSession
          .getTypePackages(),
          (KeyedCollection) chaSession.getTypeTagClassTableDefinition(),
          chaSession.getTypeTagClassTable());
    }
    catch (RemoteException e) {
      String message = "Failed when merge type data definition "
          + "from CHA server into CHA client side. \n" + e.getMessage(); //$NON-NLS-1$
      if (Trace.doTrace("#CHA", Trace.High, Trace.Error)) {
        Trace.trace("#CHA", Trace.High, Trace.Error, Settings.getTID(), message);
      }
      throw new DSEInvalidRequestException(DSEException.critical,
          "", message, e);
    }
  }

  /**
   * Gets the DSE type data factory (provides access to the types configuration).
   * 
   * @return the reference to the DSE type data factory
   * 
   * @exception DSEException
   */
  static private CHASessionLocal getTypeDataDefinitionLocal()
      throws DSEException {
    String jndiName = CHAMetaData.getSetting("cha-server.CHASessionLocalHome"); //$NON-NLS-1$
    if (jndiName == null) {
      String message = "cha-server.CHASessionLocalHome" //$NON-NLS-1$ 
          + "is not defined in BTT external configuration file such as dse.ini."; //$NON-NLS-1$ 
      if (Trace.doTrace("#CHA", Trace.High, Trace.Error)) {
        Trace.trace("#CHA", Trace.High, Trace.Error, Settings.getTID(), message);
      }
      throw new DSEInvalidRequestException(DSEException.critical,
          "", message);
    }

    try {

      CHASessionLocalHome cHASessionLocalHome = (CHASessionLocalHome) CHAEJBHomeLocalFactory
          .getInstance().lookup(jndiName, CHASessionLocalHome.class);
      CHASessionLocal chaSessionLocal = cHASessionLocalHome.create();
      if ((!CHAMetaData.isCHAFacadeCalledInCHAServerSide())
          && CHAEJBHomeLocalFactory.isVistFirstTime()) {
        CHAEJBHomeLocalFactory.setVistFirstTime(false);
        getNewTypeDataDefinitionLocal(chaSessionLocal);
      }
      return chaSessionLocal;
    }
    catch (CreateException ce) {
      String message = "Failed to execute getCHASessionLocal(): " + ce.getMessage(); //$NON-NLS-1$
      if (Trace.doTrace("#CHA", Trace.High, Trace.Error)) {
        Trace.trace("#CHA", Trace.High, Trace.Error, Settings.getTID(), message);
      }
      throw new DSEInvalidRequestException(DSEException.critical,
          "", message, ce);
    }

  }

  static private void getNewTypeDataDefinitionLocal(CHASessionLocal chaSession)
      throws DSEException {
    mergeTypes(chaSession.getTypeTags(), (KeyedCollection) chaSession
        .getTypePackages(),
        (KeyedCollection) chaSession.getTypeTagClassTableDefinition(),
        chaSession.getTypeTagClassTable());
  }

  /**
   * @param typeList
   * @param aPackages
   * @param aDefinition
   * @param aTable
   * @throws DSEException
   */
  static private void mergeTypes(Vector typeList, KeyedCollection aPackages,
      KeyedCollection aDefinition, Hashtable aTable) throws DSEException {
    // All merges share one lock so that two first-visit threads cannot interleave updates to the
    // shared settings, tag class table and tag lists.
    synchronized (updateSem) {
      // The package and tag class table definitions are merged before the externalizer is prepared
      // and the tags are merged, so the new tags can find the settings they refer to.
      mergePackages(aPackages);

      mergeTagClassTableDefinition(aDefinition);
      mergeTagClassTable(aTable);

      // The externalizer must exist before mergeTags, which reads its tag input stream and calls
      // createType and reset on it.
      initializeDSETypeExternalizer();

      // Tags are merged last; a failure here leaves the earlier merges in place, since nothing is
      // rolled back.
      mergeTags(typeList);
    }
  }

  /**
   * Sets a new DSE type externalizer with empty tag tables if none is set yet.
   */
  static private void initializeDSETypeExternalizer() {
    try {
      // getExternalizer signals "none set" by throwing DSEException, so the catch below is the
      // normal path on first use, not an error.
      DSEType.getExternalizer();
    }
    catch (DSEException de) {
      DSEType.setExternalizer(new DSETypeExternalizer());
      TagInputStream tagInputStream = DSETypeExternalizer
          .getHelperExternalizer().getTagInputStream();
      // Empty index and tag tables are installed so that mergeTags can read sizes and add entries
      // without null checks.
      tagInputStream.setTagIndexes(new Hashtable());
      tagInputStream.setTags(new Vector());
    }
  }

  /**
   * Merge the package definition in configuration file from CHA server into
   * the CHA local side.
   * 
   * @param serverPackages
   * @throws DSEInvalidRequestException
   */
  static private void mergePackages(KeyedCollection serverPackages)
      throws DSEInvalidRequestException {
    try {
      if (serverPackages == null) {
        return;
      }
      KeyedCollection settingsNode = Settings.getSettings();
      KeyedCollection existingSettingsNodePackages = (KeyedCollection) settingsNode
          .tryGetElementAt("packages"); //$NON-NLS-1$
      // Three cases: no packages node, so one is created holding the new package; a packages node
      // without typedData, so the new collection is added whole; or an existing typedData, whose
      // entries are overwritten key by key.
      if (existingSettingsNodePackages != null) {
        if (!existingSettingsNodePackages.getElements().containsKey(
            "typedData")) { //$NON-NLS-1$
          existingSettingsNodePackages.addElement(serverPackages);
        }
        else {
          // there is an added packages section.
          // add the added entries
          KeyedCollection oldTypedData = (KeyedCollection) existingSettingsNodePackages
              .getElementAt("typedData"); //$NON-NLS-1$
          Hashtable oldMap = oldTypedData.getElements();
          Hashtable newMap = serverPackages.getElements();
          Enumeration newKeys = newMap.keys();
          while (newKeys.hasMoreElements()) {
            Object key = newKeys.nextElement();
            Object value = newMap.get(key);
            // On a duplicate key the server value replaces the local one, so for a key the server
            // sends, the server wins.
            oldMap.put(key, value);
          }
          oldTypedData.setElements(oldMap);
        }
      }
      else {
        KeyedCollection newNode = new KeyedCollection();
        newNode.setName("packages"); //$NON-NLS-1$
        newNode.addElement(serverPackages);
        settingsNode.addElement(newNode);
      }
    }
    catch (DSEException e) {
      String message = "Failed when merging the package definition "
          + "in BTT configuration file such as dse.ini "
          + "from CHA server into client side: \n" + e.getMessage(); //$NON-NLS-1$
      if (Trace.doTrace("#CHA", Trace.High, Trace.Error)) {
        Trace.trace("#CHA", Trace.High, Trace.Error, Settings.getTID(), message);
      }
      throw new DSEInvalidRequestException(DSEException.critical,
          "", message, e);
    }
  }

  /**
   * Merge the tag class table from CHA server into the CHA local side.
   * 
   * @param aTable
   * @throws DSEInvalidRequestException
   */
  static private void mergeTagClassTable(Hashtable aTable)
      throws DSEInvalidRequestException {
    Hashtable oldTable = Settings.getTagClassTableForTypes();
    // An absent or empty local table is replaced by the server table itself rather than copied, so
    // both then refer to the same Hashtable.
    if (oldTable == null || oldTable.isEmpty()) {
      Settings.setTagClassTableForTypes(aTable);
    }
    else {
      // there is an added tags section.
      // add the added entries
      Enumeration newKeys = aTable.keys();
      while (newKeys.hasMoreElements()) {
        Object key = newKeys.nextElement();
        Object value = aTable.get(key);
        oldTable.put(key, value);
      }
      Settings.setTagClassTableForTypes(oldTable);
    }
  }

  /**
   * Merge tagClassTableDefinition in configuration file from CHA server into
   * the CHA local side.
   * 
   * @param serverDefinition
   * @throws DSEInvalidRequestException
   */
  static private void mergeTagClassTableDefinition(KeyedCollection serverDefinition)
      throws DSEInvalidRequestException {
    try {
      if (serverDefinition == null) {
        return;
      }
      KeyedCollection settingsNode = Settings.getSettings();
      KeyedCollection existingSettingsNodeTags = (KeyedCollection) settingsNode
          .tryGetElementAt("tags"); //$NON-NLS-1$
      // The same three-way merge as mergePackages, keyed on the "tags" node and its "types" child
      // instead of "packages" and "typedData".
      if (existingSettingsNodeTags != null) {
        if (!existingSettingsNodeTags.getElements().containsKey(
            "types")) { //$NON-NLS-1$
          existingSettingsNodeTags.addElement(serverDefinition);
        }
        else {
          // there is an added tags section.
          // add the added entries
          KeyedCollection oldTags = (KeyedCollection) existingSettingsNodeTags
              .getElementAt("types"); //$NON-NLS-1$
          Hashtable oldMap = oldTags.getElements();
          Hashtable newMap = serverDefinition.getElements();
          Enumeration newKeys = newMap.keys();
          while (newKeys.hasMoreElements()) {
            Object key = newKeys.nextElement();
            Object value = newMap.get(key);
            oldMap.put(key, value);
          }
          oldTags.setElements(oldMap);
        }
      }
      else {
        KeyedCollection newNode = new KeyedCollection();
        newNode.setName("tags"); //$NON-NLS-1$
        newNode.addElement(serverDefinition);
        settingsNode.addElement(newNode);
      }
    }
    catch (DSEException e) {
      String message = "Failed when merging tags definition "
          + "in BTT configuration file such as dse.ini " + "from CHA server, "
          + "into client side: \n" + e.getMessage();
      if (Trace.doTrace("#CHA", Trace.High, Trace.Error)) {
        Trace.trace("#CHA", Trace.High, Trace.Error, Settings.getTID(), message);
      }
      throw new DSEInvalidRequestException(DSEException.critical,
          "", message, e);
    }
  }

  /**
   * Merge tag definition in configuration file from CHA server into the CHA
   * local side.
   * 
   * @param typeList
   * @throws DSEInvalidRequestException
   */
  static private void mergeTags(Vector typeList) throws DSEException {
    int size = typeList.size();

    TagInputStream tagInputStream = DSETypeExternalizer.getHelperExternalizer()
        .getTagInputStream();
    Hashtable tagIndexes = tagInputStream.getTagIndexes();
    // New tags get index values counting up from the current number of indexes; with 5 existing
    // indexes, two new tags get 5 and 6.
    int tagIndexesSize = tagIndexes.size();

    Vector tags = tagInputStream.getTags();
    // tagsSize is taken before the loop, so the inner search below looks only at tags that existed
    // before this merge, not ones added in this call.
    int tagsSize = tags.size();

    try {
      for (int i = 0; i < size; i++) {
        Tag tag = (Tag) typeList.get(i);
        String name = tag.getId();
        // A known tag replaces the existing entry at the same position, so its index in tagIndexes
        // stays valid, and its type is reset; an unknown tag is appended and its type created.
        if (tagIndexes.containsKey(name)) {
          //the tag name in the new tag is in the existing tag list
          for (int j = 0; j < tagsSize; j++) {
            if (((Tag) tags.get(j)).getId().equals(name)) {
              tags.setElementAt(tag, j);
              break;
            }
          }
          //reinitialize the tag
          DSEType.getExternalizer().reset(name,
              DSETypeExternalizer.getHelperExternalizer());
        }
        else {
          //the tag name in the new tag is NOT in the existing tag list
          tags.addElement(tag);
          // The index matches the new tag's position in tags only while tagIndexes and tags have
          // the same size; the count comes from tagIndexes.
          tagIndexes.put(tag.getId(), new Integer(tagIndexesSize));
          DSEType.getExternalizer().createType(tag);
          tagIndexesSize++;
        }
      }
    }
    catch (IOException e) {
      String message = "Failed to merge type data defintion from CHA server "
          + ",, into current client side: " + e.getMessage(); //$NON-NLS-1$ 
      if (Trace.doTrace("#CHA", Trace.High, Trace.Error)) {
        Trace.trace("#CHA", Trace.High, Trace.Error, Settings.getTID(), message);
      }
      throw new DSEInvalidRequestException(DSEException.critical,
          "", message, e);
    }

  }

  /**
   * It is to return if it supports multiple CHA servers.
   * 
   * @return true if it supports multiple CHA servers otherwise return false
   * @throws DSEInvalidRequestException
   */
  static public boolean isSupportMultipleCHAServer()
      throws DSEInvalidRequestException {
    String chaServer = CHAMetaData
        .getSetting("cha-server.supportMultipleCHAServers");
    if (chaServer == null) {
      String message = "cha-server.supportMultipleCHAServers"
          + "is not defined in BTT external configuration file such as dse.ini.";
      if (Trace.doTrace("#CHA", Trace.High, Trace.Error)) {
        Trace.trace("#CHA", Trace.High, Trace.Error, Settings.getTID(), message);
      }
      throw new DSEInvalidRequestException(DSEException.critical,
          "", message);
    }
    // The match is case sensitive: only the exact string "true" enables it, and any other value,
    // including "TRUE", means false. Unlike the flags below, a missing setting is an error, not
    // false.
    if (chaServer.equals("true")) {
      return true;
    }
    else {
      return false;
    }

  }

  /**
   * Return whether it is in asynchronous mode. The default is false.
   * 
   * @return true if it is in asynchronous mode, otherwise return false
   */
  public static boolean isAsynchronousMode() {
    String asyncMode = CHAMetaData
        .getSetting("cha-server.isAsynchronousMode");
    if (asyncMode == null) {
      return false;
    }
    else if (asyncMode.equals("true")) { //$NON-NLS-1$
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Return whether the context is persistent. The default is false.
   * 
   * @return true if it is persistent, otherwise return false
   */
  public static boolean isPersistent() {
    String isPersistent = CHAMetaData
        .getSetting("cha-server.isPersistent");
    if (isPersistent == null) {
      return false;
    }
    else if (isPersistent.equals("true")) { //$NON-NLS-1$
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Return whether it can update context from root level. The default is false.
   * 
   * @return true if context is updated from root level, otherwise return false
   */
  public static boolean isUpdateContextInRootLevel() {
    String isUpdateContextInRootLevel = CHAMetaData
        .getSetting("cha-server.isUpdateContextInRootLevel");
    if (isUpdateContextInRootLevel == null) {
      return false;
    }
    else if (isUpdateContextInRootLevel.equals("true")) { //$NON-NLS-1$
      return true;
    }
    else {
      return false;
    }

  }

  /**
   * Cleans up the cached EJB homes and the CHA instance memory factory.
   */
  public static void cleanCHACache() {
    // The factories are cleaned in this order; if one throws DSEInvalidRequestException, the later
    // ones are not cleaned, and the error is only traced.
    try {
      CHAEJBHomeLocalFactory.getInstance().cleanUp();
      CHAEJBHomeFactory.getInstance().cleanUp();
      CHAInstanceMemoryFactory.getInstance().cleanUp();
    }
    catch (DSEInvalidRequestException e) {
      String message = "Failed to execute cleanCHACache(): " + e.getMessage(); //$NON-NLS-1$
      if (Trace.doTrace("#CHA", Trace.High, Trace.Error)) {
        Trace.trace("#CHA", Trace.High, Trace.Error, Settings.getTID(), message);
      }
    }
  }
}
