// Button with a fixed palette for its normal and active states.
public final class ButtonLayout extends TextButton {
    public ButtonLayout(int textIndex, int command) {
        super(textIndex, command, 0);
        // The normal state uses palette entries 5 and 6, the active state 7 and 8.
        normalStyle = 1;
        normalColor = GameUtils.getPaletteColor(5);
        normalShadow = GameUtils.getPaletteColor(6);
        activeStyle = 1;
        activeColor = GameUtils.getPaletteColor(7);
        activeShadow = GameUtils.getPaletteColor(8);
    }
}
