package unnamed;

/**
 * What a module output validator decided: accept, load the config again, or give up.
 */
public enum ValidationResult {
    PASS, NEED_TO_RETRY, FAIL
}
