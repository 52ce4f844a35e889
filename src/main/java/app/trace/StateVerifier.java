/*
 * Tracks whether an object has been released and throws IllegalStateException on use after that;
 * newInstance always returns the volatile-flag implementation.
 */
package app.trace;

public abstract class StateVerifier
{
	/**
	 * Private, so only the nested class can extend it.
	 */
	private StateVerifier() {}

	public abstract void setRecycled( boolean isRecycled );

	public abstract void throwIfRecycled();

    public static StateVerifier newInstance() {
        return new DefaultStateVerifier();
    }

	public static class DefaultStateVerifier extends StateVerifier
	{
		public volatile boolean isReleased;

		public DefaultStateVerifier() {}

		@Override
		public void setRecycled( boolean isRecycled )
		{
			this.isReleased = isRecycled;
		}

		@Override
		public void throwIfRecycled()
		{
			if ( this.isReleased ) {
				throw new IllegalStateException( "Already released" );
			}
		}
	}
}
