package responses;

import com.github.pires.obd.exceptions.ResponseException;

/**
 * <p>
 * Base class for errors detected by expected text in a response.
 */
public class ResponseError extends ResponseException {

	private String response;
	private String commandName;
	private String expected;
	private boolean regex;
	/**
	 * Creates an error detected by the supplied text
	 *
	 * @param expected the expected message
	 */
	protected ResponseError(String expected) {
		super(expected);
		this.expected = expected;
	}

	/**
	 * Strips all whitespace and upper-cases, so "no data" matches "NO DATA". Null becomes the
	 * empty string.
	 */
	private static String normalize(String string) {
		if (string == null) {
			return "";
		} else {
			return string.replaceAll("\\s", "").toUpperCase();
		}
	}

	/**
	 * @return true if the response contains the expected message, or matches
	 *         it when the expected message is a regular expression
	 */
	public boolean checkResponse(String response) {
		// Kept for getMessage, which reports the last response checked.
		this.response = response;
		if (regex) {
			// matches must cover the whole normalized response. The pattern is normalized too, so
			// spaces in it are removed.
			return normalize(response).matches(normalize(expected));
		} else {
			return normalize(response).contains(normalize(expected));
		}
	}

	public void setCommandName(String commandName) {
		this.commandName = commandName;
	}

	@Override
	public String getMessage() {
		return "Error running " + commandName + ", response: " + response;
	}

	protected ResponseError(String expected, boolean regex) {
		super(expected, regex);
		this.expected = expected;
		this.regex = regex;
	}
}
