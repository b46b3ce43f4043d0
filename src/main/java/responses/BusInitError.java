package responses;

/**
<p>
Error for a response containing "BUS INIT... ERROR".
</p>
*/
public class BusInitError extends ResponseError {
	public BusInitError() {
		// Compared after normalization, so spacing and letter case do not matter.
		super("BUS INIT... ERROR");
	}
}
