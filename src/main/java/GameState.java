/**
 * The stage background registry. setState(stage) builds the background of
 * the stage being loaded (freeing the one before), renderState(painter)
 * draws it behind the map layers.
 */
abstract class GameState
{
	private static GameState current;
	private static int currentStage = -1;

	public static void setState(int stage)
	{
		if (current != null)
		{
			if (stage == currentStage)
			{
				return;
			}
			current.reset();
		}
		currentStage = stage;
		current = new BackgroundLayers();
	}

	public static void renderState(Painter painter)
	{
		if (current != null)
		{
			current.render(painter);
		}
	}

	public abstract void render(Painter g);

	public abstract void reset();
}
