package cn.talvotor.shell.unicomcenter.widget.av;

/**
 * Toggle state
 * @ClassName ToggleState
 */
public enum ToggleState {
    /**
     * Declaration order sets ordinal(): DISABLE 0, OFF 1, ON 2. Reordering changes ordinal and
     * compareTo results.
     */
    DISABLE, OFF, ON;
}
