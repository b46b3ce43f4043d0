package responses;

/**
<p>
Error for a response matching the pattern "7F 0[0-A] 1[1-2]".
</p>
*/
public class ConfigError extends ResponseError {
	public ConfigError() {
		// Whole-response regex after whitespace removal, e.g. 7F0A12 matches but 7F0B12 does not.
		super("7F 0[0-A] 1[1-2]", true);
	}
}
