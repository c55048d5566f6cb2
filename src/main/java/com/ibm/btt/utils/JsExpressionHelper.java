/*
 * Rewrites a script so that each functs_ call outside a quoted string is wrapped in a call to a
 * given function. The constructor first records the quoted-string ranges. wrapFunctions then finds
 * every call span in order of position, and only after that inserts the wrapper text, shifting the
 * spans not yet done.
 */
package com.ibm.btt.utils;

import java.util.ArrayList;

public class JsExpressionHelper {
  public static final String COPYRIGHT =
      "ACME(R) Multichannel Bank Transformation Toolkit "
          + "Source Materials " + "Copyright(C) 2015 - 2017 Acme Corp. - All Rights Reserved "
          + "Highly Confidential Material - All Rights Reserved "
          + "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF "
          + "ACME CORP. ALL RIGHTS RESERVED. "
          + "NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED "
          + "WITHOUT WRITTEN PERMISSION OF ACME CORP. " + "555-555-0100 ";

  /**
   * Inclusive character range [startIdx, endIdx] in the script, used both for quoted strings and
   * for call spans.
   */
  private class PosInfo {
    int startIdx, endIdx; // Start index; End index.

    public PosInfo(int ai_start_idx, int ai_end_idx) {
      this.startIdx = ai_start_idx;
      this.endIdx = ai_end_idx;
    }

    public boolean inside(int ai_index) {
      return ai_index >= this.startIdx && ai_index <= this.endIdx;
    }
  }

  /**
   * The string ranges are measured on the unchanged script. The call spans are added in ascending
   * start order and later shifted in place as text is inserted.
   */
  private ArrayList<PosInfo> stringPosList, funcPosList;
  private String script, wrapFunctionName = "";
  private int appendCount = 0;

  private JsExpressionHelper(String as_script, String as_wrap_funct_name) {
    this.stringPosList = new ArrayList<PosInfo>();
    this.funcPosList = new ArrayList<PosInfo>();
    this.script = as_script;
    this.wrapFunctionName = as_wrap_funct_name + "(";
    // Characters inserted before each call: the wrapper name plus '('. The closing ')' adds one
    // more character, which is counted separately.
    this.appendCount = as_wrap_funct_name.length() + 1;
    this.searchStringPosition();
  }

  /**
   * True when the index falls outside every recorded quoted string, so names and parentheses
   * inside literals are ignored.
   */
  private boolean isKeyword(int ai_index) {
    for (PosInfo l_info : this.stringPosList) {
      if (l_info.inside(ai_index)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Scans from just after the first '(' that follows ai_idx, counting nested parentheses that lie
   * outside strings. The ')' met at depth zero ends the span, which is recorded from the start of
   * functs_ to that ')'. If no such ')' exists, no span is added and the call stays unwrapped.
   */
  private void searchFunctionPosition(int ai_param_start_idx, int ai_idx, int ai_inner_func) {
    int li_inner_func = ai_inner_func;
    for (ai_param_start_idx = this.script.indexOf('(', ai_idx) + 1; ai_param_start_idx < this.script.length(); ai_param_start_idx++) {
      switch (script.charAt(ai_param_start_idx)) {
        case '(':
          if (this.isKeyword(ai_param_start_idx)) {
            li_inner_func += 1;
          }
          break;
        case ',':
          break;
        case ')':
          if (this.isKeyword(ai_param_start_idx)) {
            if (li_inner_func > 0) {
              li_inner_func -= 1;
            } else {
              this.funcPosList.add(new PosInfo(ai_idx, ai_param_start_idx));
              return;
            }
          }
          break;
      }
    }
  }

  /**
   * Shifts only the spans after the one just wrapped. A span starting after it moves right by the
   * prefix. A span ending after its ')' also moves by one for the inserted ')'. So a nested call
   * moves by the prefix only, and a following call moves by both.
   */
  private void updateFunctionPosition(PosInfo a_active_item, int ai_start_idx, int ai_append_count) {
    int li_idx;
    PosInfo l_info;
    int li_end_idx;

    for (li_idx = ai_start_idx + 1; li_idx < this.funcPosList.size(); li_idx++) {
      l_info = this.funcPosList.get(li_idx);
      li_end_idx = l_info.endIdx;
      // Shift by the inserted function name and '('.
      if (l_info.startIdx > a_active_item.startIdx) {
        l_info.startIdx += ai_append_count;
        l_info.endIdx += ai_append_count;
      }
      // Shift by the inserted ')'.
      if (li_end_idx > a_active_item.endIdx) {
        l_info.endIdx += 1;
        l_info.startIdx += 1;
      }
    }
  }

  /**
   * A range opens at ' or " and closes only at the same quote character, so the other quote inside
   * it counts as plain text.
   */
  private void searchStringPosition() {
    char[] l_chars = this.script.toCharArray();
    boolean lb_in_string = false;
    char l_start_char = ' ';
    int li_start_idx = -1;

    for (int li_idx = 0; li_idx < l_chars.length; li_idx++) {
      switch (l_chars[li_idx]) {
        case '"':
        case '\'':
          if (!lb_in_string) {
            l_start_char = l_chars[li_idx];
            li_start_idx = li_idx;
            lb_in_string = true;
          } else if (l_chars[li_idx] == l_start_char) {
            l_start_char = ' ';
            this.stringPosList.add(new PosInfo(li_start_idx, li_idx));
            lb_in_string = false;
          }
          break;
      }
    }
  }

  private String wrapFunctions() {
    int li_idx = -1;
    int li_param_start_idx = -1;
    int li_inner_func = 0;
    String ls_keyword = "functs_";

    while ((li_idx = this.script.indexOf(ls_keyword, li_idx + 1)) >= 0) {
      if (this.isKeyword(li_idx)) {
        this.searchFunctionPosition(li_param_start_idx, li_idx, li_inner_func);
      }
    }

    // Process the position.
    String ls_script = this.script;
    PosInfo l_pos;
    for (int li_index = 0; li_index < this.funcPosList.size(); li_index++) {
      l_pos = this.funcPosList.get(li_index);
      // For script functs_a.b(x) and wrapper w, the span is 0..12, where 12 is the final ')'. This
      // gives "" + "w(" + "functs_a.b(x" + ")" + ")", which is w(functs_a.b(x)).
      ls_script =
          // Part 1.
          (l_pos.startIdx > 0 ? ls_script.substring(0, l_pos.startIdx) : "") + wrapFunctionName
              // Part 2.
              + ls_script.substring(l_pos.startIdx, l_pos.endIdx) + ")" +
              // Part 3.
              ls_script.substring(l_pos.endIdx);
      this.updateFunctionPosition(l_pos, li_index, this.appendCount);
    }

    return ls_script;
  }

  public static String wrapGlobalFunctions(String as_js_script, String as_wrap_func_name) {
    return new JsExpressionHelper(as_js_script, as_wrap_func_name).wrapFunctions();
  }

}
