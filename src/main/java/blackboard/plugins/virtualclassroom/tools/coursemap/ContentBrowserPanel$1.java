package blackboard.plugins.virtualclassroom.tools.coursemap;

// empty placeholder class
class ContentBrowserPanel$1 {}
