package unnamed;

/** Set while a map and its actors are being loaded. */
public final class Assets
{
	public static boolean loading = false;

	public static boolean isLoading()
	{
		return loading;
	}
}
