/*
 * Builds, on first use, four static maps keyed by engine id from the "mappingEngines" settings
 * entry: JavaScript engine instances, mapping modes, script buffer limits and direct mapping
 * engines. Each public lookup first runs initMappingDefinition if its map is still null, then
 * reads under the KEY lock. Ids with no entry fall back to the shared RhinoEngine, a derived mode,
 * the default buffer size or a null direct engine. Mode, buffer-limit and direct lookups write
 * that fallback back into their map, so later calls for the same id skip the fallback and its
 * logging. After initialization the ids "btt_internal_normal" and "default" are always registered.
 */
package com.ibm.btt.base.mapper.engine;

import com.ibm.btt.base.BTTLog;
import com.ibm.btt.base.BTTLogFactory;
import com.ibm.btt.base.KeyedCollection;
import com.ibm.btt.base.Settings;
import com.ibm.btt.base.mapper.EnumMappingMode;

import java.util.HashMap;
import java.util.Map;

/**
 * This class provide JavaScript engine for
 * Data Mapper Service.
 *
 *
 */
public final class EngineProvider {

    public static final String COPYRIGHT = 
      "EXAMPLEWARE(R) Multichannel Bank Transformation Toolkit Source Materials " +
      "Copyright(C) 2015 - 2017 Exampleware Holdings Ltd. - All Rights Reserved " +
      "Highly Confidential Material - All Rights Reserved " +
      "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF " +
      "EXAMPLEWARE HOLDINGS LTD. ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK " +
      "MAY BE REPRINTED, COPIED, OR EXTRACTED WITHOUT WRITTEN PERMISSION OF " +
      "EXAMPLEWARE HOLDINGS LTD. " +
      "555-0100 ";
    private static BTTLog logger = BTTLogFactory.getLog(EngineProvider.class
            .getName());

    /**
     * getDefaultMappingMode compares against this class name, so engines defined with it default
     * to Batch mode and all others default to Normal.
     */
    private static final String DEFAULT_ENGINE_CLASS = "com.ibm.btt.base.mapper.engine.RhinoEngine";

    /**
     * Resolves to the shared default engine, Batch mode and DEFAULT_BUFFER_SIZE unless settings
     * define an entry under this same id.
     */
    public static final String DEFAULT_ENGINE_ID = "default";
    /**
     * Data mapper service will call this routine to get engine with specified ID.
     * @param as_engine_id engine mapping definition id.
     * @return java script engine
     */
    public static final IJavaScriptEngine getJsEngine(String as_engine_id) {

        // The class lock stops concurrent first callers from all entering initialization, and
        // initMappingDefinition checks again under KEY, so the maps are built only once.
        if (null == engineRegistry) {

            synchronized (EngineProvider.class) {
                if (null == engineRegistry) {
                    initMappingDefinition();
                }
            }
        }

        IJavaScriptEngine l_engine;
        synchronized (KEY) {
            l_engine = engineRegistry.get(as_engine_id);
        }

        // An id that is not registered gets the shared default engine but is not cached, so every
        // later call for it logs the warning again.
        if (null == l_engine) {

            if (DEFAULT_ENGINE_ID.equals(as_engine_id)) {
                engineRegistry.put(DEFAULT_ENGINE_ID, defaultEngine);
                l_engine = defaultEngine;
            } else {
                if (logger.doWarn()) {
                    logger.warn(String.format("Unknow java script engine: [%s], use default javascript engine instead", as_engine_id));
                }
                l_engine = defaultEngine;
            }
        }

        return l_engine;

    }



    /**
     * An unconfigured id is passed to getDefaultMappingMode as is, so it yields Batch only if the
     * id equals the RhinoEngine class name and Normal otherwise. For example, "x" gives Normal,
     * and that value is stored under "x".
     */
    public static EnumMappingMode getMappingMode(String as_engine_type) {
        if (null == mappingMode) {
            initMappingDefinition();
        }

        synchronized (KEY) {
            EnumMappingMode l_mode = mappingMode.get(as_engine_type);

            if (null == l_mode) {
                if (logger.doError()) {
                    logger.error(String.format("Undefined mapping mode for [%s], use default mapping mode instead",  as_engine_type));
                }
                l_mode = getDefaultMappingMode(as_engine_type);
                mappingMode.put(as_engine_type, l_mode);
            }

            return l_mode;
        }

    }


    /**
     * Example: an id with no bufferLimit setting returns 1024000, which is then cached. The
     * warning is logged only for Batch ids; getMappingMode re-enters the KEY monitor, which Java
     * allows, and may cache a mode as a side effect.
     */
    public static int getScriptBufferLimit(String as_engine_type) {
        if (null == bufferLimit) {
            initMappingDefinition();
        }

        synchronized (KEY) {
            Integer l_limit = bufferLimit.get(as_engine_type);

            if (null == l_limit) {

                if (logger.doWarn()) {

                    if (EnumMappingMode.Batch == getMappingMode(as_engine_type)) {
                        logger.warn(String.format("Undefined buffer limit for [%s], use default value instead",  as_engine_type));
                    }

                }

                l_limit = DEFAULT_BUFFER_SIZE;
                bufferLimit.put(as_engine_type, l_limit);
            }

            return l_limit.intValue();
        }
    }

    /**
     * @param as_engine_id
     * @return true if a JavaScript engine is registered under the id.
     */
    public static boolean containEngineId(String as_engine_id) {
        if (null == engineRegistry) {
            initMappingDefinition();
        }
        synchronized (KEY) {
            return engineRegistry.containsKey(as_engine_id);
        }
    }

    /**
     * @param as_direct_engine_id
     * @return true if a direct mapping engine is registered under the id.
     */
    public static boolean containDirectEngineId(String as_direct_engine_id) {
        if (null == directEngineRegistry) {
            initMappingDefinition();
        }
        synchronized (KEY) {
            return directEngineRegistry.containsKey(as_direct_engine_id);
        }
    }


    /**
     *
     * @param as_engine_type
     * @return direct mapping engine, return null if using default engine.
     */
    public static IDirectMappingEngine getDirectMapEngine(String as_engine_type) {
        // Returns null both for ids registered with a null engine and for unknown ids. An unknown
        // id is stored with a null value, so its error is logged once and containDirectEngineId
        // reports it as present afterwards.
        if (null == directEngineRegistry) {
            synchronized (EngineProvider.class) {
                if (null == directEngineRegistry) {
                    initMappingDefinition();
                }
            }
        }

        if (null != as_engine_type) {
            synchronized (KEY) {
                if (directEngineRegistry.containsKey(as_engine_type)) {
                    return directEngineRegistry.get(as_engine_type);
                } else {

                    // "direct" names the built-in direct mapping, so its absence from the registry
                    // is not logged as an error.
                    if (!KEY_DEFAULT_DIRECT_ENGINE.equals(as_engine_type) && logger.doError()) {
                        logger.error( "Expected direct engine not found: " + as_engine_type);
                    }

                    directEngineRegistry.put(as_engine_type, null);
                }
            }
        }

        return null;
    }


    public static final String KEY_DEFAULT_DIRECT_ENGINE = "direct";


    private static void initMappingDefinition() {

        // Locked on KEY, which also guards every lookup, so callers that skip the class lock still build
        // the maps once and never read them half built.
        synchronized (KEY) {

            // All four maps are created together, so a non-null engineRegistry means every other
            // map exists as well.
            if (null == engineRegistry) {

                engineRegistry = new HashMap<String, IJavaScriptEngine>();
                mappingMode = new HashMap<String, EnumMappingMode>();
                bufferLimit = new HashMap<String, Integer>();

                // include direct mappers.
                directEngineRegistry = new HashMap<String, IDirectMappingEngine>();

                // read mapping engine definition from settings.
                Object l_root = Settings.getSettings().tryGetValueAt(
                        KEY_MAPPING_ROOT);

                // Only a Map root whose values are KeyedCollection definitions is read; any other
                // root or value is skipped, which leaves just the built-in entries.
                if (l_root instanceof Map) {
                    Map<?,?> l_defs = (Map<?,?>) l_root;

                    for (Object l_key : l_defs.keySet()) {
                        String ls_key = (String) l_key;
                        Object l_engine = l_defs.get(l_key);
                        if (l_engine instanceof KeyedCollection) {
                            KeyedCollection l_coll = (KeyedCollection) l_engine;
                            String ls_engine = initMappingEngine(ls_key, l_coll);
                            // A null return means a direct engine or a definition with no class;
                            // neither gets a mode or buffer-limit entry, so later lookups for it
                            // use the fallbacks.
                            if (null != ls_engine) //if it is not direct mapper
                            {
                                initMappingMode(ls_key, ls_engine, l_coll);
                                initBufferLimit(ls_key, l_coll);
                            }
                        }
                    }
                }

                // put the default engine(if no definition is specified for it).
                engineRegistry.put(DEFAULT_NORMAL_ENGINE_ID, defaultEngine);
                // This is written after the configured entries, so a definition under this id is
                // always replaced by the default engine in Normal mode. The id gets no buffer
                // limit here; getScriptBufferLimit later caches the default for it.
                mappingMode.put(DEFAULT_NORMAL_ENGINE_ID, EnumMappingMode.Normal);

                // A configured "default" entry is kept; the shared engine, Batch mode and default
                // size fill only what settings left out.
                if (!engineRegistry.containsKey(DEFAULT_ENGINE_ID)) {
                    engineRegistry.put(DEFAULT_ENGINE_ID, defaultEngine);
                }

                if ( !mappingMode.containsKey(DEFAULT_ENGINE_ID)) {
                    mappingMode.put(DEFAULT_ENGINE_ID, EnumMappingMode.Batch);
                }

                if ( !bufferLimit.containsKey(DEFAULT_ENGINE_ID)) {
                    bufferLimit.put(DEFAULT_ENGINE_ID, DEFAULT_BUFFER_SIZE);
                }
            }
        }
    }



    /*
     *
     *  This routine initializes the mapper engines.
     *
     *      (1)   Check if the arguments indicate that it
     *            is, in fact, a direct mapper engine. If it
     *            is, and the engine CAN be instantiated,
     *            add it to the "direct" engine map and return
     *            null, and error if the class cannot implement
     *            the IDirectMappingEngine interface.
     *
     */

    private static String initMappingEngine(String as_key, KeyedCollection a_definition) {

        // The mode value "Direct", matched without regard to case, selects the direct-engine path;
        // the same value is also what initMappingMode later reads.
        boolean lb_direct_mapper = "Direct".equalsIgnoreCase((String)a_definition.tryGetValueAt(KEY_MODE));

        String ls_engine = (String) a_definition.tryGetValueAt(KEY_CLASS);
        if (null != ls_engine) {
            try {
                // Instantiation uses the public no-argument constructor. If it fails, the catch
                // below returns the class name without registering the id, so getJsEngine later
                // gives the default engine while mode and buffer limit are still set.
                Object l_instance = Class.forName(ls_engine).newInstance();

                if (!lb_direct_mapper) {

                    if (l_instance instanceof IJavaScriptEngine) {
                        engineRegistry.put(as_key, (IJavaScriptEngine) l_instance);
                        return ls_engine;

                    }
                }

                else if (l_instance instanceof IDirectMappingEngine) {

                    //  direct mapping engine must implement the IDirectMappingEngine
                    //  interface, otherwise we cannot use it.
                    //

                    // The default direct mapping formats are registered with a null
                    // engine so that the built-in mapping is used.
                    if (ls_engine.equals("com.ibm.btt.base.DataMapperExpressionConverterFormat") ||
                        ls_engine.equals("com.ibm.btt.base.ConditionalDataMapperFormat")) {
                        if (logger.doDebug()) {
                            logger.debug("Using default direct mapping engine: " + ls_engine);
                        }
                        directEngineRegistry.put(as_key, null);
                    } else {
                        directEngineRegistry.put(as_key, (IDirectMappingEngine) l_instance);
                    }
                    return null;
                }

                // Reached when the instance lacks the interface its mode requires. The id then
                // gets the default JavaScript engine, even for a direct definition, and the class
                // name is returned so a mode and buffer limit are still stored.
                if (logger.doError()) {
                    if (lb_direct_mapper) {
                        logger.error("Direct mapping engine must implement the IDirectMappingEngine: " + ls_engine);
                    }
                    else {
                        logger.error("JavaScript engine must implement the IJavaScriptEngine: " + ls_engine);
                    }
                }
                engineRegistry.put(as_key, defaultEngine);
                //  for regular mappers: return the returned class name even if it was invalid.
                return ls_engine;
            } catch (Exception ex) {
                if (logger.doError()) {
                    logger.error(String.format("Failed to initialize java scripte engine: [%s], use default engine instead",  ls_engine) , ex);
                }
                return ls_engine;
            }
        } else {

            // With no class, the id uses the default engine, and the null return also skips its
            // mode and limit entries.
            if (logger.doError()) {
                logger.error("No engine class provided for definition: " + as_key);
            }

            engineRegistry.put(as_key, defaultEngine);
            return ls_engine;
        }
    }

    /**
     * valueOf needs the exact constant name, so "batch" in lowercase throws and falls back to the
     * engine-class default: Batch for the RhinoEngine class and Normal for any other class.
     */
    private static void initMappingMode(String as_key, String as_engine, KeyedCollection a_definition) {
        String ls_mapping_mode = (String) a_definition.tryGetValueAt(KEY_MODE);

        if (null != ls_mapping_mode) {
            try {
                mappingMode.put(as_key, EnumMappingMode.valueOf(ls_mapping_mode));
            } catch (Exception ex) {
                if (logger.doError()) {
                    logger.error("Failed to parse mappging model: " + ls_mapping_mode, ex);
                }
                mappingMode.put(as_key, getDefaultMappingMode(as_engine));
            }
        } else {
            mappingMode.put(as_key, getDefaultMappingMode(as_engine));
        }
    }


    /**
     * Example: "2048" stores 2048, while "2k" fails to parse and stores 1024000; a missing value
     * also stores 1024000.
     */
    private static void initBufferLimit(String as_key, KeyedCollection a_definition) {
        String ls_buffer_limit = (String) a_definition.tryGetValueAt(KEY_BUFFER_LIMIT);

        if (null != ls_buffer_limit) {
            try {
                bufferLimit.put(as_key, Integer.parseInt(ls_buffer_limit));
            } catch (Exception ex) {
                if (logger.doError()) {
                    logger.error(String.format("Failed to get script buffer limit: [%s]. Use default size instead",  ls_buffer_limit));
                }
                bufferLimit.put(as_key, DEFAULT_BUFFER_SIZE);
            }
        } else {
            bufferLimit.put(as_key, DEFAULT_BUFFER_SIZE);
        }
    }


    private static EnumMappingMode getDefaultMappingMode(String as_engine_class) {
        if (DEFAULT_ENGINE_CLASS.equals(as_engine_class)) {
            return EnumMappingMode.Batch;
        } else {
            return EnumMappingMode.Normal;
        }
    }


    private static final String KEY_MAPPING_ROOT = "mappingEngines";
    private static final String KEY_CLASS = "class";
    private static final String KEY_MODE = "mode";
    private static final String KEY_BUFFER_LIMIT = "bufferLimit";
    private static final Integer DEFAULT_BUFFER_SIZE = 1024000;

    /**
     * Reserved id that initMappingDefinition always binds to the shared default engine in Normal
     * mode.
     */
    public static final String DEFAULT_NORMAL_ENGINE_ID = "btt_internal_normal";

    /**
     * One instance serves every fallback and every id without a working class, so all of those ids
     * share one script engine.
     */
    private static final IJavaScriptEngine defaultEngine = new RhinoEngine();

    private static HashMap<String, IJavaScriptEngine> engineRegistry = null;

    private static HashMap<String, EnumMappingMode> mappingMode = null;

    private static HashMap<String, Integer> bufferLimit  = null;


    // Direct mapping engines are defined in the same metadata as the
    // JavaScript engines.

    private static  HashMap<String, IDirectMappingEngine> directEngineRegistry = null;

    /**
     * Monitor guarding initialization and every read or write of the four maps, apart from the
     * default-id registration in getJsEngine.
     */
    private static final Object KEY = new Object();
}
