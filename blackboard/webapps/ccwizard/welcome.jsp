<tr><td>This wizard makes a new course and copies an existing course into it.</td></tr>
