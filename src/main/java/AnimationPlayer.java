/**
 * Tracks playback of one sequence in a shared Animation and draws its current frame with a chosen
 * transform. draw and drawWith render through drawFrame, which calls advance after each draw, so
 * playback moves one tick per draw until stopAutoAdvance is called. advance pushes the sequence id
 * and frame index into the Animation before asking whether the frame's time is up, because the
 * Animation holds that selection itself. Selecting a different sequence id resets the frame, time
 * and end flag, while re-selecting the same id keeps the progress.
 */
public final class AnimationPlayer
{
	private Animation anim;
	private boolean autoAdvanceStopped;
	private int currentFrameTime;
	private byte currentFrameIndex;
	private short animId;
	private short transformFlags;
	private boolean isLooped;
	private boolean isEnd;
	private byte transformIndex;
	
	public AnimationPlayer(Animation anim)
	{
		this.anim = anim;
		animId = 0;
		// The transform flags come from SpriteRenderer.rotationTable, and index 0 is the default.
		// The index is kept beside the flags so getTransform can return it.
		transformFlags = SpriteRenderer.rotationTable[0];
		transformIndex = 0;
		isLooped = true;
	}
	
	public AnimationPlayer(Animation anim, int animId, boolean isLooped, int transformIndex)
	{
		this.anim = anim;
		this.animId = (short)animId;
		transformFlags = SpriteRenderer.rotationTable[transformIndex];
		this.transformIndex = (byte)transformIndex;
		this.isLooped = isLooped;
	}	
	
	public void setAnim(int animId)
	{
		// Only a changed id resets progress, so a caller may call setAnim with the same id every
		// frame without restarting the sequence.
		if (this.animId != (short)animId)
		{
			reset();
		}
		this.animId = (short)animId;
	}
	
	public int getAnimId()
	{
		return animId;
	}

	public int getTransform()
	{
		return transformIndex;
	}

	public void setLoop(boolean isLooped)
	{
		this.isLooped = isLooped;
	}

	public void setTransform(int transformIndex)
	{
		transformFlags = SpriteRenderer.rotationTable[transformIndex];
		this.transformIndex = (byte)transformIndex;
	}
	
	public void draw(Painter g, int x, int y)
	{
		drawFrame(g, x ,y , true);
	}
	
	public void drawWith(Painter g, int animId, int x, int y, boolean isLooped, int transformIndex)
	{
		if (this.animId != (short)animId)
		{
			reset();
		}
		this.animId = (short)animId;
		this.transformFlags = SpriteRenderer.rotationTable[transformIndex];
		this.transformIndex = (byte)transformIndex;
		this.isLooped = isLooped;
		drawFrame(g, x ,y , true);
	}

	public void advance()
	{
		// The time counts ticks spent on the current frame and is increased before the
		// end-of-frame test.
		currentFrameTime++;

		// isFrameEnd receives only the time, so the sequence and frame must be selected on the
		// Animation first.
		anim.setSequence(animId);
		anim.setFrame(currentFrameIndex);
		if (anim.isFrameEnd(currentFrameTime))
		{
			int wasRunning = 0;
			// wasRunning records whether the sequence had not yet ended before this step.
			if (currentFrameIndex < anim.getFrameCount(animId) && !isEnd)
			{
				wasRunning = 1;
			}
			currentFrameIndex++;
			if (currentFrameIndex >= anim.getFrameCount(animId))
			{
				if (isLooped)
				{
					// A looping sequence wraps from its last frame back to frame 0 with the time
					// cleared.
					currentFrameTime = 0;
					currentFrameIndex = 0;
					return;
				}
				// A non-looping sequence is clamped to its last frame and marked ended. Its time
				// is not cleared, so it keeps counting on that frame.
				currentFrameIndex = (byte)(anim.getFrameCount(animId) - 1);
				isEnd = true;
				if (wasRunning != 0)
				{
					return;
				}
			}
			else
			{
				// The time restarts only when the index moved to another frame within the
				// sequence.
				currentFrameTime = 0;
			}
		}
	}

	private void drawFrame(Painter g, int x, int y, boolean scaled)
	{
		anim.setSequence(animId);
		if (scaled)
		{
			// The scaled path converts the coordinates with TrigTable.scale. draw and drawWith
			// always take this path.
			anim.drawPart(g,animId ,currentFrameIndex ,TrigTable.scale(x) ,TrigTable.scale(y) ,transformFlags);
		}
		else
		{
			anim.drawPart(g,animId, currentFrameIndex, x, y, transformFlags);
		}
		if (autoAdvanceStopped)
		{
			return;
		}
		else
		{
			advance();
		}
	}

	// drawing no longer advances the frames: the owner calls advance(), or the frame stays
	public void stopAutoAdvance(boolean force)
	{
		autoAdvanceStopped = true;
	}

	public boolean isEnded()
	{
		return isEnd;
	}

	public void reset()
	{
		isEnd = false;
		currentFrameIndex = 0;
		currentFrameTime = 0;
	}

	public int getWidth()
	{
		// The frame size is converted back to unscaled units with TrigTable.unscale, matching the
		// coordinates draw accepts.
		return TrigTable.unscale(anim.getWidth(animId, currentFrameIndex));
	}

	public int getHeight()
	{
		return TrigTable.unscale(anim.getHeight(animId, currentFrameIndex));
	}

	public int getFrameIndex()
	{
		return currentFrameIndex;
	}
}
