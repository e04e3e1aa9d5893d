/*
 * Mutable holder for a cursed-technique configuration: a note string and a list of CTEntry items
 * starting empty, where setTechniques swaps the list reference and getTechniques returns that same
 * list, not a copy.
 */
package com.braletra.data;

import java.util.ArrayList;
import java.util.List;

public class CTConfig {
    private String _comment = "Configure Cursed Techniques here. IF you need help ask me";
    private List<CTEntry> techniques = new ArrayList<>();


    public String get_comment() {
        return _comment;
    }

    public void set_comment(String _comment) {
        this._comment = _comment;
    }

    public List<CTEntry> getTechniques() {
        return techniques;
    }

    public void setTechniques(List<CTEntry> techniques) {
        this.techniques = techniques;
    }
}
