package blackboard.collab.lang;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import java.text.Collator;
import java.util.Calendar;

/**
 * A class to handle different sorting tasks.
 *
 */
public class CollabSorter
{
	/**
	 * <p>Sort the list of users by last name.</p>
	 *
	 * @param list		The list that needs to be sorted.
	 * @param ascending	Whether or not the sort is ascending
	 * @return			The same list, sorted in place.
	 * @throws SortException For any sort exception.
	 */
	public List sortByLastName(List list, boolean ascending) throws SortException
	{
		// The caller's list is sorted in place and returned. No copy is made, so the caller sees
		// the new order.
		List sortedList = new Vector();
		try{
			sortedList = list;

			// Lists of zero or one element come back unchanged. A null list raises
			// NullPointerException here, which the catch below wraps in SortException.
			if(sortedList.size() > 1)
			{
				Collections.sort(sortedList, new UserLastNameComparator());

				if(!ascending)
				{
					// Descending order comes from reversing the ascending result. Users with equal
					// last names therefore also appear in the reverse of their ascending order.
					Collections.reverse(sortedList);
				}
			}

		}catch(Exception e){
			throw new SortException("Could not sort user last names.", e);
		}

		return sortedList;
	}

	/**
	 * <p>Sort the list of users by first name.</p>
	 *
	 * @param list		The list that needs to be sorted.
	 * @throws RuntimeException Always; not yet implemented.
	 */
	public List sortByFirstName(List list)
	{
		//TODO: IMPLEMENT
		throw new RuntimeException("CollabSorter.sortByFirstName(): NOT YET IMPLEMENTED");
	}

	/**
	 * <p>Sort the list of users by role.</p>
	 *
	 * @param list		The list that needs to be sorted.
	 * @param ascending	Whether or not the sort is ascending
	 * @return			The same list, sorted in place.
	 * @throws SortException For any sort exception.
	 */
	public List sortByRole(List list, boolean ascending) throws SortException
	{
		List sortedList = new Vector();
		try{
			sortedList = list;
			if(sortedList.size()> 1)
			{
				// Direction is handled inside the comparator instead of by reversing the list.
				Collections.sort(sortedList, new UserRoleComparator(ascending));
			}
		}catch(Exception e){
			throw new SortException("Could not sort user roles.", e);
		}

		return sortedList;
	}

	/**
	 * <p>Returns a <code>List of CollabUser</code> objects, sorted by queue number, then last name.</p>
	 *
	 * @param list			The list that needs to be sorted.
	 * @param ascending		Whether or not the sort is ascending
	 * @return				The same list, sorted in place.
	 * @exception SortException For any sort exception.
	 */
	public List sortByRequest(List list, boolean ascending ) throws SortException
	{
		List sortedList = new Vector();
		try{
			sortedList = list;
			if(sortedList.size() > 1)
			{
				// Direction is handled inside the comparator, so the name tie-breaks within it are
				// not reversed.
				Collections.sort(sortedList, new UserRequestComparator(ascending));
			}
		}catch(Exception e){
			throw new SortException("Could not sort user requests.", e);
		}

		return sortedList;
	}


	/**
	 * <p>Takes a <code>List</code> of student users with requests
	 * and puts them in proper queue order.</p>
	 *
	 * @param userRequests	<code>List</code> of student users with requests.
	 * @return				<code>List</code> of student users in queue order
	 * @exception SortException For any sort exception.
	 */
	public List numberRequests(List userRequests) throws SortException
	{
		Vector returnList = new Vector();
		try{
			if(userRequests.size() > 1)
			{
				// Earliest hand-raised time comes first, and students without a time go last.
				Collections.sort(userRequests, new UserRequestDateComparator());
			}
			// Positions are 1-based, so the earliest request gets 1. Every element must be a
			// CollabUser holding a StudentRole, or the cast fails and SortException is thrown.
			for(int i=0; i<userRequests.size(); i++)
			{
				CollabUser request = (CollabUser)userRequests.get(i);
				StudentRole role = (StudentRole)request.getRole();
				role.setQueuePosition(i+1);
				request.setRole(role);
				// The returned Vector is new but holds the same user objects, now carrying updated
				// queue positions. The input list is also left sorted.
				returnList.addElement(request);
			}
		}catch(Exception e){
			throw new SortException("Could not sort user requests.", e);
		}

		return returnList;
	}

	/**
	 * <p>Compares user last names.</p>
	 *
	 */
	private class UserLastNameComparator implements Comparator
	{
		/**
		 * Any argument that is not a CollabUser throws ClassCastException instead of being
		 * ordered.
		 */
		public int compare(Object o1, Object o2) throws ClassCastException
		{
			int result = -2;
			if(o1 instanceof CollabUser && o2 instanceof CollabUser)
			{
				try{
					result = compare((CollabUser)o1, (CollabUser)o2);
				}catch(SortException e){
					e.printStackTrace();
				}
			}else{
				throw new ClassCastException("Objects must be of type CollabUser.");
			}
			return result;
		}
		public int compare(CollabUser user1, CollabUser user2) throws SortException
		{
			// When either user is null, -2 is returned.
			int result = -2;
			// The default-locale Collator makes the order locale sensitive rather than a plain
			// code-point order.
			Collator c = Collator.getInstance();
			if(user1 != null && user2 != null)
			{
				String lastName1 = user1.getLastName();
				if(lastName1 == null)
				{
					lastName1 = user1.getUserId();
				}
				String lastName2 = user2.getLastName();
				if(lastName2 == null)
				{
					lastName2 = user2.getUserId();
				}
				if(c.compare(lastName1, lastName2) < 0)
				{
					result = -1;
				}else if(c.compare(lastName1, lastName2) > 0){
					result = 1;
				}else if(c.compare(lastName1, lastName2) == 0){
					result = 0;
				}

			}
			return result;
		}
		public boolean equals(Object obj)
		{
			return this == obj;
		}
	}

	/**
	 * <p>Compares user roles.</p>
	 *
	 */
	private class UserRoleComparator implements Comparator
	{
		private boolean _ascending = true;
		public UserRoleComparator(boolean ascending)
		{
			_ascending = ascending;
		}
		public int compare(Object o1, Object o2) throws ClassCastException
		{
			int result = -2;
			if(o1 instanceof CollabUser && o2 instanceof CollabUser)
			{
				try{
					result = compare((CollabUser)o1, (CollabUser)o2);
				}catch(SortException e){
					e.printStackTrace();
				}
			}else{
				throw new ClassCastException("Objects must be of type CollabUser.");
			}
			return result;
		}
		public int compare(CollabUser user1, CollabUser user2) throws SortException
		{
			int result = -2;
			if(user1 != null && user2 != null)
			{
				Role role1 = user1.getRole();
				Role role2 = user2.getRole();
				// In ascending order moderators precede students, and descending flips this. Users
				// with the same kind of role, or with other role types, fall back to ascending
				// last-name order in both directions.
				if(role1 instanceof ModeratorRole && role2 instanceof StudentRole)
				{
					if(_ascending){
						result = -1;
					}else{
						result = 1;
					}
				}else if(role1 instanceof StudentRole && role2 instanceof ModeratorRole){
					if(_ascending){
						result = 1;
					}else{
						result = -1;
					}
				}else{
					UserLastNameComparator c = new UserLastNameComparator();
					result = c.compare(user1, user2);
				}

			}
			return result;
		}
		public boolean equals(Object obj)
		{
			return this == obj;
		}
	}

	/**
	 * <p>Compares user requests.</p>
	 *
	 */
	private class UserRequestComparator implements Comparator
	{
		private boolean _ascending = true;
		public UserRequestComparator(boolean ascending)
		{
			_ascending = ascending;
		}
		public int compare(Object o1, Object o2) throws ClassCastException
		{
			int result = -2;
			if(o1 instanceof CollabUser && o2 instanceof CollabUser)
			{
				try{
					result = compare((CollabUser)o1, (CollabUser)o2);
				}catch(SortException e){
					e.printStackTrace();
				}
			}else{
				throw new ClassCastException("Objects must be of type CollabUser.");
			}
			return result;
		}
		public int compare(CollabUser user1, CollabUser user2) throws SortException
		{
			UserLastNameComparator c = new UserLastNameComparator();
			int result = -2;
			if(user1 != null && user2 != null)
			{
				Role role1 = user1.getRole();
				Role role2 = user2.getRole();
				// Moderators always sort after students and are ordered among themselves by last
				// name. Direction only affects students with nonzero positions.
				if(role1 instanceof ModeratorRole && role2 instanceof ModeratorRole)
				{
					result = c.compare(user1, user2);

				}else if(role1 instanceof StudentRole && role2 instanceof ModeratorRole){
					result = -1;

				}else if(role1 instanceof ModeratorRole && role2 instanceof StudentRole){
					result = 1;

				}else if(role1 instanceof StudentRole && role2 instanceof StudentRole){
					int pos1 = ((StudentRole)role1).getQueuePosition();
					int pos2 = ((StudentRole)role2).getQueuePosition();

					// Position 0 sorts after every numbered student in either direction. For
					// example, {2, 0, 1} ascending gives {1, 2, 0}. Two zeros are ordered by last
					// name.
					if(pos1 == 0 || pos2 == 0)
					{
						if(pos1 == 0 && pos2 == 0)
						{
							//both zeros - sort by name
							result = c.compare(user1, user2);
						}else if(pos1 < pos2){ //{1,2,3,4,..., 0}
							result = 1;
						}else if(pos1 > pos2){
							result = -1;
						}
					}else if(pos1 < pos2){
						//result: 1,2,...n
						if(_ascending)
						{
							result = -1;
						}else{
							result = 1;
						}
					}else if(pos1 > pos2){
						//result: 1,2,...n
						if(_ascending)
						{
							result = 1;
						}else{
							result = -1;
						}
					}else{
						//same position - sort by name
						result = c.compare(user1, user2);
					}

				}
			}
			return result;
		}
		public boolean equals(Object obj)
		{
			return this == obj;
		}
	}

	/**
	 * <p>Compares user request date submissions.</p>
	 *
	 */
	private class UserRequestDateComparator implements Comparator
	{
		public int compare(Object o1, Object o2) throws ClassCastException
		{
			int result = -2;
			if(o1 instanceof CollabUser && o2 instanceof CollabUser)
			{
				try{
					result = compare((CollabUser)o1, (CollabUser)o2);
				}catch(SortException e){
					e.printStackTrace();
				}
			}else{
				throw new ClassCastException("Objects must be of type CollabUser.");
			}
			return result;
		}
		public int compare(CollabUser user1, CollabUser user2) throws SortException
		{
			int result = -2;
			if(user1 != null && user2 != null)
			{
				// Both users must hold a StudentRole; any other role throws SortException.
				if(!(user1.getRole() instanceof StudentRole) || !(user2.getRole() instanceof StudentRole))
				{
					throw new SortException("UserRequestDateComparator.compare(): Users must be students.");
				}else{
					StudentRole student1 = (StudentRole)user1.getRole();
					StudentRole student2 = (StudentRole)user2.getRole();
					Calendar handRaisedTime1 = Calendar.getInstance();
					Calendar handRaisedTime2 = Calendar.getInstance();

					// A student without a hand-raised time sorts after one that has a time, and
					// two students without times compare equal.
					if(student1.getHandRaisedTime() == null || student2.getHandRaisedTime() == null)
					{
						if(student1.getHandRaisedTime() == null)
						{
							if(student2.getHandRaisedTime() == null)
							{
								result = 0;
							}else{
								result = 1;
							}
						}else if(student2.getHandRaisedTime() == null){
							if(student1.getHandRaisedTime() == null)
							{
								result = 0;
							}else{
								result = -1;
							}
						}
					}else{
						handRaisedTime1.setTime(student1.getHandRaisedTime());
						handRaisedTime2.setTime(student2.getHandRaisedTime());

						if(handRaisedTime1.before(handRaisedTime2))
						{
							result = -1;
						}else if(handRaisedTime1.after(handRaisedTime2)){
							result = 1;
						}else if(handRaisedTime1.equals(handRaisedTime2)){
							result = 0;
						}else{
							Collator c = Collator.getInstance();
							result = c.compare(handRaisedTime1.toString(), handRaisedTime2.toString());
						}
					}
				}
			}
			return result;
		}
		public boolean equals(Object obj)
		{
			return this == obj;
		}
	}
}
