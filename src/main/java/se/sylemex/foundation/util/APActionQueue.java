/*
 * Runs actions at once while the queue is neither paused nor blocked, and otherwise stores them in
 * arrival order. Resuming a paused queue drains the stored actions in that order until the queue
 * can no longer run them. Nothing in this class unblocks, so a blocked queue only accumulates
 * actions until cleared.
 */
package se.sylemex.foundation.util;

import java.util.LinkedList;
import java.util.List;

public class APActionQueue
{
	/**
	 * First-in first-out store of deferred actions; a LinkedList keeps remove(0) cheap.
	 */
	private final List<Runnable> actions = new LinkedList<Runnable>();
	
	private boolean paused;
	private boolean blocked;
	
	// Public Constructors ============================================================================================
	public APActionQueue()
	{
		this(false);
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public APActionQueue(final boolean isPaused)
	{
		paused = isPaused;
	}
	
	// Public Methods =================================================================================================
	public boolean isPaused()
	{
		return paused;
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public void pause()
	{
		if (isPaused())
		{
			return;
		}
		
		paused = true;
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public void resume()
	{
		if (!isPaused())
		{
			return;
		}
		
		paused = false;
		
		// Draining happens only on a real transition out of the paused state, since repeated
		// resume calls return early.
		executePendingActions();
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public boolean canPerformActions()
	{
		return !isPaused() && !isBlocked();
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	private void executePendingActions()
	{
		if (!canPerformActions())
		{
			return;
		}
		
		// An action may pause the queue or queue another one, so each is taken off before it runs.
		while (canPerformActions() && !actions.isEmpty())
		{
			actions.remove(0).run();
		}
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public void perform(final Runnable action)
	{
		if (action == null)
		{
			return;
		}
		
		if (canPerformActions())
		{
			// An action performed from inside a draining action runs right away, ahead of actions
			// still stored.
			action.run();
		}
		else
		{
			actions.add(action);
		}
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public boolean isBlocked()
	{
		return blocked;
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public void block()
	{
		blocked = true;
	}
	
	//----------------------------------------------------------------------------------------------------------------------
	
	public void clear()
	{
		// Drops stored actions without running them; the paused and blocked flags stay as they
		// are.
		actions.clear();
	}
}
