/*
 * Translates time zone names reported by a client into java.util.TimeZone objects. A
 * package-visible static HashMap is filled once, in the static initializer, with client names as
 * keys and Java zone IDs as values. getTimeZoneOfClient reads that map and never writes it. A
 * lookup tries the map first. When no entry exists, it passes the client string unchanged to
 * TimeZone.getTimeZone, so a client that already sends a Java ID such as "Europe/Paris" still
 * resolves. The class keeps no instance state and needs no setup call, because the map is ready as
 * soon as the class is initialized.
 */
package com.ibm.btt.cs.html.util;

import java.util.HashMap;
import java.util.TimeZone;

/*
 * Utility class for looking up time zone on base of the names the clients 
 * report.
 */
public class TimeZoneUtil
{
   /**
    * Hash map containing entries with the client reported time zone
    * name as key and a valid java time zone name as value.
    */
   static HashMap timeZoneNamingMap = new HashMap();
   
   /**
    * Runs once when the class is initialized, before any call to getTimeZoneOfClient can read the
    * map. The HashMap compares keys with String.equals, so matching is exact and case-sensitive:
    * "pacific", or "Pacific " with a trailing space, finds no entry and falls through to the
    * direct lookup. A key put twice would keep only the later value, but every key in this block
    * is distinct, so the order of the puts does not change any result. Every value is a String,
    * which keeps the cast in getTimeZoneOfClient valid.
    */
   static
   {
      // The keys ending in "(Mexico" stop at the opening parenthesis, and only that exact string
      // matches them. "Pacific Standard Time (Mexico" resolves to "Mexico/BajaNorte", while the
      // plain "Pacific Standard Time" key further down resolves to "America/Los_Angeles".
      timeZoneNamingMap.put("Pacific Standard Time (Mexico", "Mexico/BajaNorte");
      timeZoneNamingMap.put("Central Standard Time (Mexico", "America/Mexico_City");
      timeZoneNamingMap.put("Venezuela Standard Time", "America/Caracas");
      timeZoneNamingMap.put("Paraguay Standard Time", "America/Asuncion");
      timeZoneNamingMap.put("Central Brazilian Standard Time", "America/Cuiaba");
      timeZoneNamingMap.put("Argentina Standard Time", "America/Argentina/Buenos_Aires");
      timeZoneNamingMap.put("Montevideo Standard Time", "America/Montevideo");
      timeZoneNamingMap.put("Bahia Standard Time", "America/Bahia");
      timeZoneNamingMap.put("Morocco Standard Time", "Africa/Casablanca");
      // "Coordinated Universal Time" maps to the ID "Universal", whereas "UTC", "Greenwich" and
      // "Greenwich Standard Time" at the end of the block map to "GMT".
      timeZoneNamingMap.put("Coordinated Universal Time", "Universal");
      timeZoneNamingMap.put("Namibia Standard Time", "Africa/Windhoek"); 
      timeZoneNamingMap.put("Middle East Standard Time",  "Asia/Beirut");
      timeZoneNamingMap.put("Syria Standard Time",  "Asia/Damascus");
      timeZoneNamingMap.put("Turkey Standard Time",  "Europe/Istanbul");
      timeZoneNamingMap.put("Jerusalem Standard Time",  "Asia/Jerusalem");
      timeZoneNamingMap.put("Kaliningrad Standard Time",  "Europe/Kaliningrad");
      timeZoneNamingMap.put("Azerbaijan Standard Time",  "Asia/Baku");
      timeZoneNamingMap.put("Mauritius Standard Time",  "Indian/Mauritius");
      timeZoneNamingMap.put("Georgian Standard Time", "Asia/Tbilisi");
      timeZoneNamingMap.put("Pakistan Standard Time", "Asia/Karachi");
      timeZoneNamingMap.put("Bangladesh Standard Time", "Asia/Dhaka");
      timeZoneNamingMap.put("Malay Peninsula Standard Time", "Asia/Singapore");
      timeZoneNamingMap.put("Ulaanbaatar Standard Time", "Asia/Ulaanbaatar");
      timeZoneNamingMap.put("Magadan Standard Time", "Asia/Magadan");
      // The daylight and standard forms of the Mexico mountain name go to the same zone, so a
      // client reporting either one gets "America/Chihuahua". The key "Mexico Standard Time 2"
      // further down also lands there.
      timeZoneNamingMap.put("Mountain Daylight Time (Mexico","America/Chihuahua");
      timeZoneNamingMap.put("Mountain Standard Time (Mexico","America/Chihuahua");
      timeZoneNamingMap.put("Jordan Standard Time", "Asia/Amman");
      
      // From here most zones appear twice, once as a short name and once with " Standard Time"
      // appended, so both spellings resolve. The two forms usually map to the same Java ID, but
      // not in every case.
      timeZoneNamingMap.put("Romance", "Europe/Paris");
      timeZoneNamingMap.put("Romance Standard Time", "Europe/Paris");
      timeZoneNamingMap.put("Warsaw", "Europe/Warsaw");
      timeZoneNamingMap.put("Central Europe", "Europe/Prague");
      timeZoneNamingMap.put("Central Europe Standard Time", "Europe/Prague");
      timeZoneNamingMap.put("Prague Bratislava", "Europe/Prague");
      timeZoneNamingMap.put("W. Central Africa Standard Time",
                            "Africa/Luanda");
      timeZoneNamingMap.put("FLE", "Europe/Helsinki");
      timeZoneNamingMap.put("FLE Standard Time", "Europe/Helsinki");
      timeZoneNamingMap.put("GFT", "Europe/Athens");
      timeZoneNamingMap.put("GFT Standard Time", "Europe/Athens");
      timeZoneNamingMap.put("GTB", "Europe/Athens");
      timeZoneNamingMap.put("GTB Standard Time", "Europe/Athens");
      timeZoneNamingMap.put("Israel", "Asia/Jerusalem");
      timeZoneNamingMap.put("Israel Standard Time", "Asia/Jerusalem");
      timeZoneNamingMap.put("Arab", "Asia/Riyadh");
      timeZoneNamingMap.put("Arab Standard Time", "Asia/Riyadh");
      timeZoneNamingMap.put("Arabic Standard Time", "Asia/Baghdad");
      timeZoneNamingMap.put("E. Africa", "Africa/Nairobi");
      timeZoneNamingMap.put("E. Africa Standard Time", "Africa/Nairobi");
      timeZoneNamingMap.put("Saudi Arabia", "Asia/Riyadh");
      timeZoneNamingMap.put("Saudi Arabia Standard Time", "Asia/Riyadh");
      timeZoneNamingMap.put("Iran", "Asia/Tehran");
      timeZoneNamingMap.put("Iran Standard Time", "Asia/Tehran");
      timeZoneNamingMap.put("Afghanistan", "Asia/Kabul");
      timeZoneNamingMap.put("Afghanistan Standard Time", "Asia/Kabul");
      timeZoneNamingMap.put("India", "Asia/Calcutta");
      timeZoneNamingMap.put("India Standard Time", "Asia/Calcutta");
      timeZoneNamingMap.put("Myanmar Standard Time", "Asia/Rangoon");
      timeZoneNamingMap.put("Nepal Standard Time", "Asia/Katmandu");
      timeZoneNamingMap.put("Sri Lanka", "Asia/Colombo");
      timeZoneNamingMap.put("Sri Lanka Standard Time", "Asia/Colombo");
      timeZoneNamingMap.put("Beijing", "Asia/Shanghai");
      timeZoneNamingMap.put("China", "Asia/Shanghai");
      timeZoneNamingMap.put("China Standard Time", "Asia/Shanghai");
      timeZoneNamingMap.put("AUS Central", "Australia/Darwin");
      timeZoneNamingMap.put("AUS Central Standard Time", "Australia/Darwin");
      timeZoneNamingMap.put("Cen. Australia", "Australia/Adelaide");
      timeZoneNamingMap.put("Cen. Australia Standard Time",
                            "Australia/Adelaide");
      timeZoneNamingMap.put("Vladivostok", "Asia/Vladivostok");
      timeZoneNamingMap.put("Vladivostok Standard Time", "Asia/Vladivostok");
      timeZoneNamingMap.put("West Pacific", "Pacific/Guam");
      timeZoneNamingMap.put("West Pacific Standard Time", "Pacific/Guam");
      timeZoneNamingMap.put("E. South America", "America/Sao_Paulo");
      timeZoneNamingMap.put("E. South America Standard Time",
                            "America/Sao_Paulo");
      timeZoneNamingMap.put("Greenland Standard Time", "America/Godthab");
      timeZoneNamingMap.put("Newfoundland", "America/St_Johns");
      timeZoneNamingMap.put("Newfoundland Standard Time", "America/St_Johns");
      // Here the short and long forms differ: "Pacific SA" gives "America/Caracas" while "Pacific
      // SA Standard Time" gives "America/Santiago". The next pair splits the same way, between
      // "America/Caracas" and "America/La_Paz".
      timeZoneNamingMap.put("Pacific SA", "America/Caracas");
      timeZoneNamingMap.put("Pacific SA Standard Time", "America/Santiago");
      timeZoneNamingMap.put("SA Western", "America/Caracas");
      timeZoneNamingMap.put("SA Western Standard Time", "America/La_Paz");
      timeZoneNamingMap.put("SA Pacific", "America/Bogota");
      timeZoneNamingMap.put("SA Pacific Standard Time", "America/Bogota");
      timeZoneNamingMap.put("US Eastern", "America/Indianapolis");
      timeZoneNamingMap.put("US Eastern Standard Time", "America/Indianapolis");
      timeZoneNamingMap.put("Central America Standard Time", "America/Regina");
      timeZoneNamingMap.put("Mexico", "America/Mexico_City");
      timeZoneNamingMap.put("Mexico Standard Time", "America/Mexico_City");
      timeZoneNamingMap.put("Canada Central", "America/Regina");
      timeZoneNamingMap.put("Canada Central Standard Time", "America/Regina");
      timeZoneNamingMap.put("US Mountain", "America/Phoenix");
      timeZoneNamingMap.put("US Mountain Standard Time", "America/Phoenix");
      // Another pair whose forms differ: "GMT" resolves to "Europe/London" and "GMT Standard Time"
      // to "Europe/Dublin". Because "GMT" is a key, a client sending "GMT" never reaches the
      // direct TimeZone.getTimeZone("GMT") fallback.
      timeZoneNamingMap.put("GMT", "Europe/London");
      timeZoneNamingMap.put("GMT Standard Time", "Europe/Dublin");
      timeZoneNamingMap.put("Ekaterinburg", "Asia/Yekaterinburg");
      timeZoneNamingMap.put("Ekaterinburg Standard Time", "Asia/Yekaterinburg");
      timeZoneNamingMap.put("West Asia", "Asia/Karachi");
      timeZoneNamingMap.put("West Asia Standard Time", "Asia/Karachi");
      timeZoneNamingMap.put("Central Asia", "Asia/Dhaka");
      timeZoneNamingMap.put("Central Asia Standard Time", "Asia/Dhaka");
      timeZoneNamingMap.put("N. Central Asia Standard Time", "Asia/Novosibirsk");
      timeZoneNamingMap.put("Bangkok", "Asia/Bangkok");
      timeZoneNamingMap.put("Bangkok Standard Time", "Asia/Bangkok");
      timeZoneNamingMap.put("North Asia Standard Time", "Asia/Yakutsk");
      timeZoneNamingMap.put("SE Asia", "Asia/Bangkok");
      timeZoneNamingMap.put("SE Asia Standard Time", "Asia/Bangkok");
      timeZoneNamingMap.put("North Asia East Standard Time", "Asia/Irkutsk");
      timeZoneNamingMap.put("Singapore", "Asia/Singapore");
      timeZoneNamingMap.put("Singapore Standard Time", "Asia/Singapore");
      timeZoneNamingMap.put("Taipei", "Asia/Taipei");
      timeZoneNamingMap.put("Taipei Standard Time", "Asia/Taipei");
      timeZoneNamingMap.put("W. Australia", "Australia/Perth");
      timeZoneNamingMap.put("W. Australia Standard Time", "Australia/Perth");
      timeZoneNamingMap.put("Korea", "Asia/Seoul");
      timeZoneNamingMap.put("Korea Standard Time", "Asia/Seoul");
      timeZoneNamingMap.put("Tokyo", "Asia/Tokyo");
      timeZoneNamingMap.put("Tokyo Standard Time", "Asia/Tokyo");
      timeZoneNamingMap.put("Yakutsk", "Asia/Yakutsk");
      timeZoneNamingMap.put("Yakutsk Standard Time", "Asia/Yakutsk");
      timeZoneNamingMap.put("Central European", "Europe/Belgrade");
      timeZoneNamingMap.put("Central European Standard Time", "Europe/Belgrade");
      timeZoneNamingMap.put("W. Europe", "Europe/Berlin");
      timeZoneNamingMap.put("W. Europe Standard Time", "Europe/Berlin");
      timeZoneNamingMap.put("Tasmania", "Australia/Hobart");
      timeZoneNamingMap.put("Tasmania Standard Time", "Australia/Hobart");
      timeZoneNamingMap.put("AUS Eastern", "Australia/Sydney");
      timeZoneNamingMap.put("AUS Eastern Standard Time", "Australia/Sydney");
      timeZoneNamingMap.put("E. Australia", "Australia/Brisbane");
      timeZoneNamingMap.put("E. Australia Standard Time", "Australia/Brisbane");
      timeZoneNamingMap.put("Sydney Standard Time", "Australia/Sydney");
      timeZoneNamingMap.put("Central Pacific", "Pacific/Guadalcanal");
      timeZoneNamingMap.put("Central Pacific Standard Time", "Pacific/Guadalcanal");
      timeZoneNamingMap.put("Dateline", "Pacific/Majuro");
      timeZoneNamingMap.put("Dateline Standard Time", "Pacific/Majuro");
      timeZoneNamingMap.put("Fiji", "Pacific/Fiji");
      timeZoneNamingMap.put("Fiji Standard Time", "Pacific/Fiji");
      timeZoneNamingMap.put("Samoa", "Pacific/Apia");
      timeZoneNamingMap.put("Samoa Standard Time", "Pacific/Apia");
      timeZoneNamingMap.put("Hawaiian", "Pacific/Honolulu");
      timeZoneNamingMap.put("Hawaiian Standard Time", "Pacific/Honolulu");
      timeZoneNamingMap.put("Alaskan", "America/Anchorage");
      timeZoneNamingMap.put("Alaskan Standard Time", "America/Anchorage");
      timeZoneNamingMap.put("Pacific", "America/Los_Angeles");
      timeZoneNamingMap.put("Pacific Standard Time", "America/Los_Angeles");
      timeZoneNamingMap.put("Mexico Standard Time 2", "America/Chihuahua");
      timeZoneNamingMap.put("Mountain", "America/Denver");
      timeZoneNamingMap.put("Mountain Standard Time", "America/Denver");
      timeZoneNamingMap.put("Central", "America/Chicago");
      timeZoneNamingMap.put("Central Standard Time", "America/Chicago");
      timeZoneNamingMap.put("Eastern", "America/New_York");
      timeZoneNamingMap.put("Eastern Standard Time", "America/New_York");
      timeZoneNamingMap.put("E. Europe", "Europe/Bucharest");
      timeZoneNamingMap.put("E. Europe Standard Time", "Europe/Bucharest");
      timeZoneNamingMap.put("Egypt", "Africa/Cairo");
      timeZoneNamingMap.put("Egypt Standard Time", "Africa/Cairo");
      timeZoneNamingMap.put("South Africa", "Africa/Harare");
      timeZoneNamingMap.put("South Africa Standard Time", "Africa/Harare");
      timeZoneNamingMap.put("Atlantic", "America/Halifax");
      timeZoneNamingMap.put("Atlantic Standard Time", "America/Halifax");
      timeZoneNamingMap.put("SA Eastern", "America/Buenos_Aires");
      timeZoneNamingMap.put("SA Eastern Standard Time", "America/Buenos_Aires");
      timeZoneNamingMap.put("Mid-Atlantic", "Atlantic/South_Georgia");
      timeZoneNamingMap.put("Mid-Atlantic Standard Time", "Atlantic/South_Georgia");
      timeZoneNamingMap.put("Azores", "Atlantic/Azores");
      timeZoneNamingMap.put("Azores Standard Time", "Atlantic/Azores");
      timeZoneNamingMap.put("Cape Verde Standard Time", "Atlantic/Cape_Verde");
      timeZoneNamingMap.put("Russian", "Europe/Moscow");
      timeZoneNamingMap.put("Russian Standard Time", "Europe/Moscow");
      timeZoneNamingMap.put("New Zealand", "Pacific/Auckland");
      timeZoneNamingMap.put("New Zealand Standard Time", "Pacific/Auckland");
      timeZoneNamingMap.put("Tonga Standard Time", "Pacific/Tongatapu");
      timeZoneNamingMap.put("Arabian", "Asia/Muscat");
      timeZoneNamingMap.put("Arabian Standard Time", "Asia/Muscat");
      timeZoneNamingMap.put("Caucasus", "Asia/Tbilisi");
      timeZoneNamingMap.put("Caucasus Standard Time", "Asia/Tbilisi");
      // These three keys map to the plain ID "GMT" rather than to a region, so the resulting
      // TimeZone has a fixed zero offset and no daylight saving.
      timeZoneNamingMap.put("Greenwich", "GMT");
      timeZoneNamingMap.put("Greenwich Standard Time", "GMT");
      timeZoneNamingMap.put("UTC", "GMT");
   }
   
   /**
    * Resolves a client-reported zone name in two steps and, for a non-null name, returns a
    * TimeZone object rather than null. "Romance" is a key, so the map yields "Europe/Paris" and
    * that ID is looked up. "Asia/Tokyo" is not a key, so it goes straight to TimeZone.getTimeZone
    * and still gives Tokyo. "Foo" is neither, and TimeZone.getTimeZone answers an unknown ID with
    * the GMT zone, so the caller cannot tell an unrecognized name from a genuine GMT report.
    */
   public static TimeZone getTimeZoneOfClient(String clientTimeZoneName)
   {
      // Both branches below overwrite this null start value, so it never reaches the caller.
      TimeZone tz = null;
      
      // The raw HashMap returns Object, hence the cast, which holds because the static block
      // stores only String values. A miss on any name the static block did not add yields null and
      // selects the fallback branch.
      String javaTimeZoneName  =  (String) timeZoneNamingMap.get(clientTimeZoneName);
      // A mapped ID takes priority over the raw name. An entry such as "GMT" to "Europe/London"
      // therefore overrides what TimeZone.getTimeZone would have made of the client string itself.
      if(javaTimeZoneName != null)
         tz = TimeZone.getTimeZone(javaTimeZoneName);
      else
         tz = TimeZone.getTimeZone(clientTimeZoneName);
      // The result is whatever TimeZone.getTimeZone produced. Nothing is cached, so repeated calls
      // for the same name repeat both the map lookup and the zone lookup.
      return tz;
   }
}
