<tr><td>The course was made; its copy is queued, and you get an e-mail when it is done.</td></tr>
