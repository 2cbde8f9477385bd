public final class AnimationPlayer
{
	private static boolean isEnable = false;
	private Animation anim;
	private boolean isClosing;
	private int currentFrameTime;
	private byte currentFrameIndex;
	private short animId;
	private short speed;
	private boolean isLooped;
	private boolean isEnd;
	private byte rotation;
	
	public AnimationPlayer(Animation anim)
	{
		this.anim = anim;
		animId = 0;
		speed = SpriteRenderer.rotationTable[0];
		rotation = 0;
		isLooped = true;
	}
	
	public AnimationPlayer(Animation anim, int animId, boolean isLooped, int rotation)
	{
		this.anim = anim;
		this.animId = (short)animId;
		speed = SpriteRenderer.rotationTable[rotation];
		this.rotation = (byte)rotation;
		this.isLooped = isLooped;
	}	
	
	public void setAnim(int animId)
	{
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

	public int getRateIndex()
	{
		return rotation;
	}

	public void setLoop(boolean isLooped)
	{
		this.isLooped = isLooped;
	}

	public void setRateIndex(int speedIndex)
	{
		speed = SpriteRenderer.rotationTable[speedIndex];
		rotation = (byte)speedIndex;
	}
	
	public void draw(Painter g, int x, int y)
	{
		drawFrame(g, x ,y , true);
	}
	
	public void drawWith(Painter g, int animId, int x, int y, boolean isLooped, int speedIndex)
	{
		if (this.animId != (short)animId)
		{
			reset();
		}
		this.animId = (short)animId;
		this.speed = SpriteRenderer.rotationTable[speedIndex];
		this.rotation = (byte)speedIndex;
		this.isLooped = isLooped;
		drawFrame(g, x ,y , true);
	}

	public void advance()
	{
		currentFrameTime++;

		anim.setFrame(animId);
		anim.setFrameTime(currentFrameIndex);
		if (anim.isFrameEnd(currentFrameTime))
		{
			int frameIndex = 0;
			if (currentFrameIndex < anim.getFrameSize(animId) && !isEnd)
			{
				frameIndex = 1;
			}
			currentFrameIndex++;
			if (currentFrameIndex >= anim.getFrameSize(animId))
			{
				if (isLooped)
				{
					currentFrameTime = 0;
					currentFrameIndex = 0;
					return;
				}
				currentFrameIndex = (byte)(anim.getFrameSize(animId) - 1);
				isEnd = true;
				if (frameIndex != 0)
				{
					return;
				}
			}
			else
			{
				currentFrameTime = 0;
			}
		}
	}

	private void drawFrame(Painter g, int x, int y, boolean timeStepping)
	{
		anim.setFrame(animId);
		if (timeStepping)
		{
			anim.drawPart(g,animId ,currentFrameIndex ,TrigTable.scale(x) ,TrigTable.scale(y) ,speed);
		}
		else
		{
			anim.drawPart(g,animId, currentFrameIndex, x, y, speed);
		}
		if (isClosing)
		{
			return;
		}
		else
		{
			advance();
		}
	}

	public void finish(boolean force)
	{
		isClosing = true;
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
