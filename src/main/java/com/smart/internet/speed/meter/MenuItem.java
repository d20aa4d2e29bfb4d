package com.smart.internet.speed.meter;

/**
 * Plain holder for one drawer row: its label, whether it is selected, and the icons for both
 * states.
 */
public class MenuItem {
    boolean selected;
    String name;
    int icon, selectedIcon;

    /**
     * Callers read selected to choose between icon and selectedIcon; this class only stores both
     * values.
     */
    public MenuItem(boolean selected, String name, int icon, int selectedIcon) {
        this.selected = selected;
        this.name = name;
        this.icon = icon;
        this.selectedIcon = selectedIcon;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }
}
