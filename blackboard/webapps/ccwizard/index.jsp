<%@ page contentType="text/html; charset=UTF-8" import="blackboard.wizard.context.*" %>
<%@ taglib uri="/bbWizard" prefix="bbWizard" %>
<%-- The wizard's index page: WizardServlet forwards here with the wizard in the session. --%>
<% WizardContext wizContext = (WizardContext) session.getAttribute("currContext");
   WizardPage wizPage = wizContext.getCurrentPage(); %>
<html><head><title><%= wizContext.getWizardDisplayName() %></title></head><body>
<bbWizard:pageHeaderSmall><%= wizContext.getWizardDisplayName() %>: <%= wizPage.getTitle() %></bbWizard:pageHeaderSmall>
<bbWizard:wizardProgressMenu pageList="<%= wizContext.getPageList() %>"/>
<bbWizard:pageErrors/>
<form method="post" action="/webapps/blackboard/ccwizard/">
<bbWizard:contentPage><table><jsp:include page="<%= wizPage.getContentPage() %>"/></table></bbWizard:contentPage>
<bbWizard:wizardPaging finishEnabled="<%= wizPage.isFinishEnabled() %>" isCompletion="<%= wizPage.isCompletionPage() %>"
    currentStep="<%= wizContext.getCurrentPageNum() %>" totalSteps="<%= wizContext.getTotalPageNums() %>"/>
</form>
</body></html>
