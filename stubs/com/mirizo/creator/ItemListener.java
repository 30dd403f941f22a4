// Stand-in for the maker's core plug-in OPCore, which no reachable registry serves.
package com.mirizo.creator;

import org.bukkit.entity.Player;

public interface ItemListener {
    void onClick(Player player, Click click);

    enum ClickButton {
        LEFT_MOUSE, RIGHT_MOUSE
    }

    record Click(ClickButton button) {
        public ClickButton getButton() {
            return button;
        }
    }
}
